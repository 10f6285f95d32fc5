/*
 * Shows a splash layout for about two seconds, then opens MainActivity and closes itself. Each
 * launch first broadcasts a request for a home-screen shortcut that relaunches this screen. The
 * wait runs on a background thread, so the main thread can draw the layout while it counts down.
 */
package com.lorvavo.soylunanewopenmusica

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addShortcut()
        setContentView(R.layout.splash)

        val background = object : Thread() {
            override fun run() {
                try {
                    // Thread will sleep for 2 seconds
                    var i = 0
                    // Twenty 100 ms sleeps add up to 2000 ms; an interrupt cuts the wait short,
                    // but the finally block still starts MainActivity and finishes, unless the
                    // screen was closed or is being recreated meanwhile.
                    while (i < 2000) {
                        sleep(100)
                        i += 100
                    }
                } catch (e: InterruptedException) {
                } finally {
                    if (isFinishing || isChangingConfigurations) return
                    // Redirect to the main screen
                    val i = Intent(applicationContext, MainActivity::class.java)
                    startActivity(i)

                    //Remove activity
                    finish()
                }
            }
        }
        background.start()

    }
    private fun addShortcut() {
        //Adding launcher shortcut for SplashActivity


        val shortcutName = this.resources.getString(R.string.app_name)
        val shortcutIntent = Intent(applicationContext,
                SplashActivity::class.java)
        shortcutIntent.action = Intent.ACTION_MAIN
        val addIntent = Intent()
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent)
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName)

        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(applicationContext,
                        R.drawable.ic_launcher))

        // Asks the launcher not to add a second copy, since this broadcast goes out on every
        // launch.
        addIntent.putExtra("duplicate", false)  //may it's already there so don't duplicate
        addIntent.action = "com.android.launcher.action.INSTALL_SHORTCUT"
        applicationContext.sendBroadcast(addIntent)

    }

}
