/*
 * Empty marker interface declaring no members, so implementers need add nothing.
 */
package br.com.dortetia.meureau.bases

interface BaseModel
