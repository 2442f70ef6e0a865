/*
 * Hosts a two-tab phone book. Recent contacts (index 0, from the layout) and contacts (index 1,
 * inflated from layout_contacts) are PageObject entries in mPages, switched inside an
 * MViewAnimator. Lifecycle, key and animation calls are forwarded to the page at
 * mCurrentPageIndex. The AitalkPageController gets voice callbacks and sees key, detach and
 * Bluetooth events first; this page's own handling runs only when the controller returns false.
 * Bluetooth commands become tab changes, page jumps or synthetic key presses injected from a
 * background thread.
 */
package com.ellaza.android.machine.view;

import android.app.Instrumentation;
import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;

import com.ellaza.android.machine.R;
import com.ellaza.android.machine.control.AitalkPageController;
import com.ellaza.android.machine.model.ActivityInterface;
import com.ellaza.android.machine.model.BasePage;
import com.ellaza.android.machine.model.DiscernResult;
import com.ellaza.android.machine.model.FilterObj;
import com.ellaza.android.machine.model.MAnimation;
import com.ellaza.android.machine.model.PageObject;
import com.ellaza.android.machine.widget.MViewAnimator;

import java.util.ArrayList;

public class PhoneBookPage extends BasePage implements View.OnClickListener {
    private View tv_btn_recent_contacts;
    private View tv_btn_contacts;
    private MViewAnimator phonebook_animator;
    private ActivityInterface mAif;
    private ArrayList<PageObject> mPages;
    private int mCurrentPageIndex = 0;
    /**
     * Flag passed to showPrevious when neither the controller nor the sub-page handles a key;
     * onAttachedToWindow here leaves it unchanged.
     */
    private int mFromViewFlag = 1;
    private AitalkPageController mAitalkPageController;
    /**
     * Set by a filter whose flag is 10, and never cleared here; it makes the first onAnimationEnd
     * play a voice prompt.
     */
    private boolean isFromAitalk = false;
    private boolean isFinishedInit = false;
    
    public PhoneBookPage(Context context, View view, ActivityInterface aif) {
        super(context, view, aif);
        mPages = new ArrayList<PageObject>();
        mAif = aif;
        mAitalkPageController = new AitalkPageController(context, view, aif, this);
        tv_btn_recent_contacts = view.findViewById(R.id.tv_btn_recent_contacts);
        tv_btn_contacts = view.findViewById(R.id.tv_btn_contacts);
        tv_btn_recent_contacts.setOnClickListener(this);
        tv_btn_contacts.setOnClickListener(this);
        // Tab 0 starts selected, matching the initial value of mCurrentPageIndex.
        tv_btn_recent_contacts.setSelected(true);
        
        phonebook_animator = (MViewAnimator) view.findViewById(R.id.phonebook_animator);
        phonebook_animator.setDoMySelf(true);
        phonebook_animator.setOnAnimatorHelperListener(animationListener);
        
        LayoutInflater inflater = LayoutInflater.from(context);
        
        View recentContactsView = phonebook_animator.findViewById(R.id.recent_contacts);
        // The order of these adds fixes the indices used by setCurrentPage and the tab buttons:
        // recent contacts at 0, contacts at 1.
        mPages.add(new PageObject(0, recentContactsView, new RecentContactPage(context, recentContactsView, aif, this)));
        View contactsView = inflater.inflate(R.layout.layout_contacts, null);
        mPages.add(new PageObject(1, contactsView, new ContactPage(context, contactsView, aif)));
    }
    
    private MViewAnimator.OnAnimatorHelperListener animationListener = new MViewAnimator.OnAnimatorHelperListener() {
        @Override
        public void onAnimationEnd(Animation animation, int _In, int _Out) {
            // The animator's _Out value is forwarded as the fromFlag for whichever sub-page is
            // current when the animation ends.
            onAttachFinished(animation, _Out);
        }
    };
    
    private void onAttachFinished(Animation animation, int fromFlag) {
        int size = mPages.size();
        // The bounds check keeps an out-of-range index from reaching mPages.get.
        if (mCurrentPageIndex < size) {
            PageObject thePage = mPages.get(mCurrentPageIndex);
            thePage.getPage().onAnimationEnd(animation, fromFlag);
        }
    }
    
    /**
     * Does nothing when index is already current. Otherwise it moves the tab highlight, picks a
     * slide direction and passes attach state to the pages, then has the animator show the new
     * view.
     */
    private void setCurrentPage(int index) {
        if (mCurrentPageIndex != index) {
            tv_btn_recent_contacts.setSelected(false);
            tv_btn_contacts.setSelected(false);
            if (index == 0) {
                tv_btn_recent_contacts.setSelected(true);
            } else if (index == 1) {
                tv_btn_contacts.setSelected(true);
            }
            Animation inAnim = MAnimation.push_left_in;
            Animation outAnim = MAnimation.push_left_out;
            // Moving to a lower index slides right (for example, contacts at 1 back to recent at
            // 0); moving to a higher index keeps the left slide.
            if (mCurrentPageIndex > index) {
                inAnim = MAnimation.push_right_in;
                outAnim = MAnimation.push_right_out;
            }
            PageObject fromPo = mPages.get(mCurrentPageIndex);
            PageObject toPo = mPages.get(index);
            // The index changes before the animator runs, so onAttachFinished forwards the
            // animation end to the newly shown page.
            mCurrentPageIndex = index;
            fromPo.getPage().onDetachedFromWindow(-1);
            // The outgoing sub-page's view position becomes the incoming page's from-flag.
            toPo.getPage().onAttachedToWindow(fromPo.getPage().getMyViewPosition(), -1);
            phonebook_animator.setInAnimation(inAnim);
            phonebook_animator.setOutAnimation(outAnim);
            phonebook_animator.setDisplayedChild(toPo.getView(), false, 0, -1);
        }
    }

    @Override
    public void setFilterObj(int flag, FilterObj filter) {
        super.setFilterObj(flag, filter);
        if (filter != null) {
            if (filter.getFlag() == 10) {
                isFromAitalk = true;
            }
        }
    }
    
    @Override
    public void onAttachedToWindow(int flag, int position) {
        
    }

    @Override
    public void onAnimationEnd(Animation animation, int fromFlag) {
        mPages.get(mCurrentPageIndex).getPage().onAnimationEnd(animation, fromFlag);
        // The current sub-page receives every animation end, but the prompt plays at most once per
        // instance.
        if (!isFinishedInit) {
            isFinishedInit = true;
            if (isFromAitalk) {
                mAif.play(0, "请说出你要打电话的名字吧");
            }
        }
    }

    @Override
    public void onDetachedFromWindow(int flag) {
        // When the controller handles the detach, the sub-page is not detached and stopAitalk is
        // not called.
        if (!mAitalkPageController.onDetachedFromWindow(flag)) {
            mPages.get(mCurrentPageIndex).getPage().onDetachedFromWindow(flag);
            mAif.stopAitalk();
        }
    }
    
    @Override
    public void onRestart(int flag) {
        super.onRestart(flag);
        mPages.get(mCurrentPageIndex).getPage().onRestart(flag);
        mAitalkPageController.onRestart(flag);
    }
    
    @Override
    public void onPause(int flag) {
        super.onPause(flag);
        mPages.get(mCurrentPageIndex).getPage().onPause(flag);
    }

    @Override
    public int getMyViewPosition() {
        return 2;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys go to the controller first, then to the current sub-page; if neither takes them,
        // the page returns to the previous screen. Every key is reported as handled.
        if (!mAitalkPageController.onKeyDown(keyCode, event)) {
            if (!mPages.get(mCurrentPageIndex).getPage().onKeyDown(keyCode, event)) {
                mAif.showPrevious(mFromViewFlag, MAnimation.push_right_in, MAnimation.push_right_out);
            }
        }
        return true;
    }

    @Override
    public void onResume() {
        mAitalkPageController.onResume();
        mPages.get(mCurrentPageIndex).getPage().onResume();
    }
    
    @Override
    public void onDestroy() {
        int size = mPages.size();
        // Destroys every sub-page, not only the visible one.
        for (int i = 0; i < size; i++) {
            mPages.get(i).getPage().onDestroy();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.tv_btn_recent_contacts:
                setCurrentPage(0);
                break;
            case R.id.tv_btn_contacts:
                setCurrentPage(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlayCallBack(int type, int cbCode) {
        super.onPlayCallBack(type, cbCode);
        mAitalkPageController.onPlayCallBack(type, cbCode);
    }

    @Override
    public void onDiscernResponse(DiscernResult dResult) {
        super.onDiscernResponse(dResult);
        mAitalkPageController.onDiscernResponse(dResult);
    }

    @Override
    public void onDiscernError(int cbCode) {
        super.onDiscernError(cbCode);
        mAitalkPageController.onDiscernError(cbCode);
    }

    @Override
    public void onBluetoothCommandChanged(int commandID, String commandValue) {
        if (!mAitalkPageController.onBluetoothCommandChanged(commandID, commandValue)) {
            // The parsed value is used only by commands 101 and 102. It separates values above 5
            // from values of 5 or less.
            int timeID = Integer.parseInt(commandValue);
            if (commandID == 83) {
                sendKeyCode(KeyEvent.KEYCODE_DPAD_DOWN);
            } else if (commandID == 81) {
                sendKeyCode(KeyEvent.KEYCODE_DPAD_UP);
            } else if(commandID == 84) {
                setCurrentPage(1);
            } else if(commandID == 82) {
                setCurrentPage(0);
            } else if(commandID == 85) {
                // no action
            } else if (commandID == 86) {
                // no action
            } else if (commandID == 101) {
                // A value above 5 (for example, 6) opens the controller's page; 5 or less injects
                // a center key.
                if (timeID > 5) {
                    mAitalkPageController.showPage();
                } else {
                    sendKeyCode(KeyEvent.KEYCODE_DPAD_CENTER);
                }
            } else if (commandID == 102) {
                // Above 5, showJumpPrevious leaves while passing this page's position; otherwise a
                // back key is injected and onKeyDown then handles it.
                if (timeID > 5) {
                    mAif.showJumpPrevious(getMyViewPosition(), mFromViewFlag, MAnimation.push_right_in, MAnimation.push_right_out);
                } else {
                    sendKeyCode(KeyEvent.KEYCODE_BACK);
                }
            }
        }
    }
    
    /**
     * Instrumentation.sendKeyDownUpSync cannot be called on the main thread, so each key is
     * injected from a new thread; failures are only logged.
     */
    private void sendKeyCode(final int KeyCode){ 
        new Thread(){ 
          public void run() { 
            try { 
                Instrumentation inst = new Instrumentation(); 
                inst.sendKeyDownUpSync(KeyCode); 
            } 
            catch (Exception e) { 
                Log.e("Exception when sendPointerSync", e.toString()); 
            } 
          } 
        }.start(); 
    } 
}
