/*
 * Every test gets its own stub and activity from startApp and loses them in stopStub. Subclasses
 * call idle after anything that posts to the main thread, and use show to put a fragment over the
 * activity's content with a back stack entry.
 */
package com.bradetro.hoantran.itro_host

import android.os.Looper
import androidx.fragment.app.Fragment
import com.bradetro.hoantran.itro_host.network.NetworkModule
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.StubServer

/** Starts a fresh stub on a free port, points the app at it and starts MainActivity; requests run synchronously. */
@RunWith(RobolectricTestRunner::class)
abstract class StubTestBase {
    lateinit var stub: StubServer
    lateinit var activity: MainActivity

    @Before
    fun startApp() {
        // IO work runs on the calling thread, so a request finishes inside the call. Delivery
        // through observeOn still goes through the main looper, which is why idle is needed.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        stub = StubServer(0)
        // Set before the activity is built, so requests made during setup already go to this stub.
        NetworkModule.baseUrl = stub.url
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
    }

    @After
    fun stopStub() {
        stub.stop()
        // Restores the real schedulers so the trampoline override does not carry into other tests.
        RxJavaPlugins.reset()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The fragment goes onto the back stack, so its own popBackStack removes it as it would in the
     * app.
     */
    fun <F : Fragment> show(fragment: F): F {
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).addToBackStack(null).commit()
        idle()
        return fragment
    }
}
