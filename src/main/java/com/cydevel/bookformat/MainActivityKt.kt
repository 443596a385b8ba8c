package com.cydevel.bookformat

import java.util.Locale

/**
 * Locale applied to every new TextToSpeech engine. onCreate and the language menu overwrite it.
 */
internal var aisehi: Locale = Locale.UK
