/*
 * Enum with two constants, MISS then HIT, whose ordinals are 0 and 1.
 */
package br.com.dortetia.meureau.enums

enum class CacheType {
    MISS, HIT
}
