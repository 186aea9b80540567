/*
 * Base fragment that routes activity starts through the host activity or FKM's start event, and
 * records whether its view has been destroyed.
 */
package eu.ralbeto.appkit;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import eu.ralbeto.appkit.components.compnentManager.FKM;

public class FKFragment extends Fragment {

    private boolean mOnDestroyCalled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mOnDestroyCalled = false;
    }

    @Override
    public void startActivity(Intent intent) {

        // This delegates to the host activity, so an FKActivity host fires the start event itself.
        // getActivity() is null when the fragment is detached, which makes this call throw.
        getActivity().startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {

        // The start event is fired here with the host activity before the fragment-level start.
        FKM.getActivityEventsAdmin().fireStartNewActivity(getActivity(), intent);

        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onDestroyView() {
        // The flag is set when the view is destroyed and cleared again by the next onCreate.
        mOnDestroyCalled = true;

        super.onDestroyView();
    }

    public boolean isOnDestroyCalled() {
        return mOnDestroyCalled;
    }
}
