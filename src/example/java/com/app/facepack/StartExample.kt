// The start example (start.sh runs it; the plain test run leaves it out): the host's part of a
// run of the app under Robolectric, pointed by facepack.endpoint at the content stand-in.
package com.app.facepack

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.facepack.features.MainActivity
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * NATIVE graphics mode makes window.draw below render real pixels into the bitmap.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartExample {
    @Test
    fun start() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // polling starts.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs the main looper until the face list and each row's image have arrived.
        val deadline = System.currentTimeMillis() + 30_000
        var list: RecyclerView? = null
        // Polls for at most 30 s; if the rows never fill in, it goes on and prints and captures
        // whatever is on screen.
        while (System.currentTimeMillis() < deadline) {
            // Advancing the paused main looper runs callbacks that background work has posted; the
            // sleep below gives those threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            list = activity.findViewById(R.id.list)
            val rows = (0 until (list?.childCount ?: 0)).map { list!!.getChildAt(it) }
            // Stops only once at least one row exists and every row's image has a drawable, so an
            // empty list keeps polling until the deadline.
            if (rows.isNotEmpty() && rows.all { it.findViewById<ImageView>(R.id.image).drawable != null }) break
            Thread.sleep(50)
        }
        println(activity.findViewById<TextView>(R.id.heading).text)
        for (i in 0 until (list?.childCount ?: 0)) {
            val row = list!!.getChildAt(i)
            println("  " + row.findViewById<TextView>(R.id.title).text + " - " + row.findViewById<TextView>(R.id.sub_title).text)
        }
        val window = activity.window.decorView
        val bitmap = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
        window.draw(Canvas(bitmap))
        // The path is relative to the working directory, and outputStream creates no missing
        // target folder.
        File("target/screenshot.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/screenshot.png")
    }
}
