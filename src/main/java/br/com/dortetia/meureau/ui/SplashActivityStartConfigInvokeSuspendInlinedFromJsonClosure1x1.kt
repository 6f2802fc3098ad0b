package br.com.dortetia.meureau.ui

import com.google.gson.reflect.TypeToken

class SplashActivityStartConfigInvokeSuspendInlinedFromJsonClosure1x1 : TypeToken<Map<Int, List<Long>>>()
