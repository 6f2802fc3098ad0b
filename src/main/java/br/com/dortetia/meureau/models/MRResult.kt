/*
 * An empty class that declares no properties, methods or constructor arguments.
 */
package br.com.dortetia.meureau.models

class MRResult
