package br.com.dortetia.meureau.enums

// Period shown by the price graph
enum class GraphRange(val days: Int) {
    SEVEN_DAYS(7)
}
