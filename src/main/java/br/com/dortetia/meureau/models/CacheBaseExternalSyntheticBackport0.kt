package br.com.dortetia.meureau.models
