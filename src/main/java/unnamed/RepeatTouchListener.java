/*
 * Touch listener that calls onRepeat once, 150 ms after a press that began inside the view is
 * released inside it. ACTION_DOWN marks the press and resets the listener, and ACTION_UP posts
 * repeatRunnable. The runnable fires onRepeat only if onPressUp still finds the press active. A
 * cancel, or any event outside the view's bounds, clears the press first, so no onRepeat follows.
 * onTouch always returns false, so the view's own handling must consume ACTION_DOWN for later
 * events to arrive.
 */
package unnamed;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public abstract class RepeatTouchListener implements View.OnTouchListener {

    private final View view;
    /**
     * new Handler() binds to the looper of the constructing thread, so this listener has to be
     * created on a thread with a looper, such as the main thread.
     */
    private final Handler handler=new Handler();
    private boolean pressed=false;
    private PressAction listener;

    public RepeatTouchListener(View view){
        this.view=view;
    }

    private void onPressDown(){

        if(pressed==false){

            pressed=true;
            handler.removeCallbacks(repeatRunnable);
            if(listener!=null){

                listener.reset();
            }
        }

    }

    private boolean onPressUp(){

        // Returns false when no press is active, which is how repeatRunnable skips onRepeat after
        // a cancel.
        if(pressed==false){

            return false;
        }

        pressed=false;
        handler.removeCallbacks(repeatRunnable);

        if(listener!=null){

            listener.reset();
        }
        return true;

    }

    private final Runnable repeatRunnable=new Runnable() {

        public void run() {
            if(onPressUp()){
                onRepeat(view,listener);
            }
        }
    };

    protected abstract void onRepeat(View view,PressAction listener);

    public void setListener(PressAction listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Bounds are inclusive, running from 0 to the view's width and height.
        if(0.0f<=event.getX()&&event.getX()<=view.getWidth()&&0.0f<=event.getY()&&event.getY()<=view.getHeight()){
            switch (event.getActionMasked()) {

                case MotionEvent.ACTION_DOWN:
                    onPressDown();
                    break;

                case MotionEvent.ACTION_CANCEL:
                    onPressUp();
                    break;

                case MotionEvent.ACTION_UP:
                    handler.postDelayed(repeatRunnable, 150);
                    break;

            }
        }

        else{

            // touch left the view, release it
            onPressUp();
        }


        return false;
    }
}
