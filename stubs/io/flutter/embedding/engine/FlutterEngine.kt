// Stand-in for Flutter's FlutterEngine.
package io.flutter.embedding.engine

import io.flutter.plugin.common.BinaryMessenger

class FlutterEngine {
    /**
     * Returns the engine itself, unlike Flutter's DartExecutor.
     */
    val dartExecutor get() = this
    val binaryMessenger = BinaryMessenger()
}
