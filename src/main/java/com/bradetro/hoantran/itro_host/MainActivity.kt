/*
 * Starts the app on the problem list, which is added straight into the activity's content view.
 */
package com.bradetro.hoantran.itro_host

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.bradetro.hoantran.itro_host.ui_v2.problem.ListProblemFragment

class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the list itself, so adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, ListProblemFragment.newInstance())
                .commit()
        }
    }
}
