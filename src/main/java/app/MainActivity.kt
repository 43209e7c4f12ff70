/*
 * When Flutter configures the engine, this adds AppPlugin and AppPushPlugin to it. Every call on
 * the "app_pay" method channel then goes to a PayChannelHandler that holds this activity.
 */
package app

import app.channel.PayChannelHandler
import app.deviceid.AppPlugin
import app.push.AppPushPlugin
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

class MainActivity : FlutterActivity() {
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        flutterEngine.plugins.add(AppPlugin())
        flutterEngine.plugins.add(AppPushPlugin())
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "app_pay")
            .setMethodCallHandler(PayChannelHandler(this))
    }
}
