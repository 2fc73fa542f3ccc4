package app.dispatcher

import kotlinx.coroutines.MainCoroutineDispatcher

// Base for the dispatcher that runs on the main looper
internal abstract class MainDispatcher : MainCoroutineDispatcher()
