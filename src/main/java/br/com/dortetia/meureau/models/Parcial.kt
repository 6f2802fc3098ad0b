package br.com.dortetia.meureau.models

// Donations of one weekly period
class Parcial(
    val dateStart: Long,
    val dateEnd: Long,
    val count: Int,
    val value: Double
)
