/*
 * Base class for registration steps shown in a bottom drawer. Subclasses answer the abstract
 * questions, and onViewCreated uses those answers to configure the shared header. The layout must
 * contain the close, back and step_indicator views, and the host must be a BottomDrawerActivity.
 */
package de.ralbeto.cleverlotto.app.ui.settings.account.registration

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import de.ralbeto.cleverlotto.app.ui.common.bottomdrawer.BottomDrawerActivity
import de.ralbeto.lottokitng.generated.UserOperationError
import eu.ralbeto.cleverlotto.de.R

abstract class RegistrationBottomDrawerFragment : Fragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<View>(R.id.close).visibility = if(isCloseVisible()) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.back).visibility = if(isBackVisible()) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.step_indicator).visibility = if(isStepCountVisible()) View.VISIBLE else View.GONE
        // The text is set even when the indicator is hidden; getCurrentStep 2 and getNumSteps 3
        // show "2/3".
        view.findViewById<TextView>(R.id.step_indicator).text = "${getCurrentStep()}/${getNumSteps()}"

        // The cast throws when the host is not a BottomDrawerActivity or the fragment has no
        // activity.
        val activity = activity as BottomDrawerActivity

        view.findViewById<View>(R.id.close).setOnClickListener(object: View.OnClickListener {

            override fun onClick(v: View) {
                activity.close()
            }
        })

        RegistrationHelper.setupScrollview(view)
    }

    abstract fun isBackVisible() : Boolean
    abstract fun isCloseVisible() : Boolean
    abstract fun showError(error: UserOperationError) : Unit
    abstract fun getCurrentStep() : Int
    abstract fun getNumSteps() : Int
    abstract fun isStepCountVisible() : Boolean
}
