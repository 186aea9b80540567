/*
 * Base activity that reports its lifecycle and activity starts to FKM's activity events admin, and
 * keeps FKApplication's current activity pointing at itself while in the foreground. Listeners
 * receive onActivityResult. addListener and removeListener only queue commands under LOCK, and the
 * queue is applied at the start of onActivityResult. A registration therefore takes effect at the
 * next result, and a listener that adds or removes listeners during a callback does not change the
 * list being iterated.
 */
package eu.ralbeto.appkit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import eu.ralbeto.appkit.components.compnentManager.FKM;
import eu.ralbeto.appkit.helper.interfaces.FKActivityListener;
import eu.ralbeto.appkit.helper.interfaces.FKActivityWithListeners;

import java.util.ArrayList;
import java.util.List;

public class FKActivity extends AppCompatActivity implements FKActivityWithListeners {

    private static final String FIRST_CREATION = "FIRST_CREATION";

    private FKApplication mApplication;
    /**
     * LOCK guards mCommandList. mListeners is changed only while this lock is held, inside
     * onActivityResult.
     */
    private final Object LOCK = new Object();
    private List<FKActivityListener> mListeners = new ArrayList<>();
    private List<AddRemoveCommand> mCommandList = new ArrayList<>();


    public FKActivity(){
        super();
    }

    public FKActivity(String intentName){
        super();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Commands are applied in the order they were queued. An add followed by a remove of the
        // same listener leaves it absent, and two adds register it twice, so it is notified twice.
        // Each remove takes out only one occurrence.
        synchronized (LOCK) {
            for (AddRemoveCommand command : mCommandList) {
                if (command.mAdd)
                    mListeners.add(command.mListener);
                else
                    mListeners.remove(command.mListener);
            }

            mCommandList.clear();
        }

        // The iteration runs outside the lock. addListener and removeListener called from a
        // callback only append to mCommandList, so mListeners is not modified while this loop
        // runs.
        for (FKActivityListener listener : FKActivity.this.mListeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application context must be an FKApplication, otherwise this cast throws
        // ClassCastException.
        mApplication = (FKApplication) getApplicationContext();

        FKM.getActivityEventsAdmin().fireOnActivityCreated(this);

        mApplication.setCurrentActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The reference is set again here because onPause cleared it.
        mApplication.setCurrentActivity(this);

        FKM.getActivityEventsAdmin().fireOnActivityResumed(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return this newest intent rather
        // than the one that created the activity.
        setIntent(intent);

        FKM.getActivityEventsAdmin().fireOnNewIntent(this, intent);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(FIRST_CREATION, false);
    }



    @Override
    protected void onPause() {

        ////該時間點 FKApplation.mCurrentActivity 還指向自己,先解除關聯
        clearReferences();

        // By the time this event fires, the application no longer points at this activity.
        FKM.getActivityEventsAdmin().fireOnActivityPaused(this);

        super.onPause();
    }

    @Override
    protected void onDestroy() {

        // This releases the application's reference before the destroyed event, in case onPause
        // did not already clear it.
        clearReferences();

        FKM.getActivityEventsAdmin().fireOnActivityDestroyed(this);

        super.onDestroy();
    }

    @Override
    public void startActivity(Intent intent) {

        // Listeners are notified before the launch is handed to the framework.
        FKM.getActivityEventsAdmin().fireStartNewActivity(this, intent);

        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {

        FKM.getActivityEventsAdmin().fireStartNewActivity(this, intent);

        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void addListener(FKActivityListener listener) {

        synchronized (LOCK) {
            // The listener is only queued here. It receives results after the next
            // onActivityResult has applied the queue.
            mCommandList.add(new AddRemoveCommand(listener, true));
        }
    }

    @Override
    public void removeListener(FKActivityListener listener) {

        synchronized (LOCK) {
            mCommandList.add(new AddRemoveCommand(listener, false));
        }
    }

    private void clearReferences(){
        Activity currActivity = mApplication.getCurrentActivity();
        // The reference is cleared only if it still points at this activity. If another activity
        // has already set itself as current, its reference is kept.
        if (currActivity != null && currActivity.equals(this))
            mApplication.setCurrentActivity(null);
    }


    /**
     * A queued registration change: mAdd is true for add and false for remove.
     */
    private class AddRemoveCommand
        {
            FKActivityListener mListener;
            boolean mAdd;

            AddRemoveCommand(FKActivityListener listener, boolean add){
                mListener = listener;
                mAdd = add;
            }
        }

}
