/*
 * Reads an advertising id from a serialized state object in the app's files directory. It decodes
 * the stored file name, deserializes the object and reads its private adid field by reflection. A
 * bad name, a missing file, an I/O or deserialization error, or a missing or non-String field each
 * yields null.
 */
package io.tormera.sdk

import android.util.Base64
import java.io.File
import java.io.FileInputStream
import java.io.ObjectInputStream
import java.nio.charset.Charset

internal class AdjustIdFileReader(
    private val integration: AdjustIntegration,
) {

    fun readAdid(): String? {
        var stream : ObjectInputStream? = null
        var fs : FileInputStream? = null

        return try {

            // Decode the name of the stored state file
            val fileName = try {
                // A name that fails to decode makes readAdid return null before the file system is
                // touched.
                val decodedBytes = Base64.decode(integration.encodedActivityName, Base64.DEFAULT)
                String(decodedBytes, Charset.forName("UTF-8"))
            } catch (e: Exception) {
                null
            } ?: return null

            // Locate and open the file
            val file = File(integration.context.filesDir, fileName)
            if (!file.exists()) {
                integration.logger.log("Adjust state file not found.")
                return null
            }

            fs = FileInputStream(file)
            stream = ObjectInputStream(fs)
            // Deserializing needs the stored object's class to be loadable; any failure here falls
            // through to the catch and returns null.
            val activityState = stream.readObject()

            // Use reflection to get the 'adid' field
            val adidField = activityState.javaClass.getDeclaredField("adid")
            adidField.isAccessible = true
            // The safe cast gives null when the field holds something other than a String.
            adidField.get(activityState) as? String

        } catch (e: Exception) {
            null
        } finally {
            // Both streams are closed whether reading succeeded or not, the wrapping stream first.
            stream?.close()
            fs?.close()
        }
    }
}
