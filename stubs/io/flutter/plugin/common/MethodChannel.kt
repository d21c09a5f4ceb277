// Stand-in for Flutter's method channels; the messenger keeps the handlers and the calls to Dart.
package io.flutter.plugin.common

class BinaryMessenger {
    val handlers = HashMap<String, (MethodCall, MethodChannel.Result) -> Unit>()
    val sent = ArrayList<MethodCall>()
}

class MethodCall(val method: String, val arguments: Any?) {
    fun <T> argument(key: String) = (arguments as Map<*, *>)[key] as T?
}

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {
    interface Result {
        fun success(result: Any?)
        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)
        fun notImplemented()
    }

    fun setMethodCallHandler(handler: (MethodCall, Result) -> Unit) = messenger.handlers.set(name, handler)

    /**
     * Only records the call in sent; Flutter's sends it to Dart.
     */
    fun invokeMethod(method: String, arguments: Any?) = messenger.sent.add(MethodCall(method, arguments))
}
