/*
 * Holds a mutable list of compressor constraints that starts empty. Each applyDefaults call
 * appends one DefaultConstraint, so calling it twice adds two.
 */
package app.compression

import id.zelory.compressor.constraint.Constraint
import id.zelory.compressor.constraint.DefaultConstraint

/** The constraints ImageCompressor applies in order; compressor's own Compression keeps its list internal. */
class CompressionConfig {
    val constraints: MutableList<Constraint> = mutableListOf()
}

/** Adds compressor's [DefaultConstraint] with its default bounds, format and quality. */
fun CompressionConfig.applyDefaults() {
    constraints.add(DefaultConstraint())
}
