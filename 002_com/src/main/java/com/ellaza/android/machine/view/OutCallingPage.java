/*
 * Shows the screen for an outgoing call: the callee's name and number, a call-state label, a
 * running talk timer and a speakerphone toggle. The host passes the contact in through
 * setFilterObj. The first onAnimationEnd applies the speaker state and, five seconds later, starts
 * the timer. An off-hook call state also resets the timer, and an idle state returns to the
 * previous page. The timer is a background thread that counts seconds in mStartTalkTime, posts
 * each formatted value through mHandler, and runs until onDestroy clears isRunningForTalk.
 */
package com.ellaza.android.machine.view;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;

import com.ellaza.android.machine.R;
import com.ellaza.android.machine.model.ActivityInterface;
import com.ellaza.android.machine.model.BasePage;
import com.ellaza.android.machine.model.ContactInfo;
import com.ellaza.android.machine.model.FilterObj;
import com.ellaza.android.machine.model.MAnimation;

public class OutCallingPage extends BasePage implements View.OnClickListener {
    private TextView tv_state;
    private TextView tv_time;
    private TextView tv_name;
    private TextView tv_number;
    private Button btn_speaker;
    private Context mContext;
    private ActivityInterface mAif;
    /**
     * Page flag handed to showPrevious when the call goes idle; replaced by whatever flag
     * onAttachedToWindow receives.
     */
    private int mFromViewFlag = 2;
    /**
     * Starts true, so the first onAnimationEnd switches the speakerphone on; each speaker-button
     * click flips it.
     */
    private boolean isOpenSpeaker = true;
    /**
     * Makes the speaker setup and the delayed timer start in onAnimationEnd happen only once per
     * page instance.
     */
    private boolean isFinishedInit = false;
    /**
     * Elapsed talk time in whole seconds; the timer thread increments it and the handler's thread
     * reads it for display.
     */
    private long mStartTalkTime;
    private Handler mHandler;
    /**
     * Set when the timer thread starts, so a later runForTalkTime call does not start a second
     * thread. Clearing it makes the thread exit after its current one-second sleep.
     */
    private boolean isRunningForTalk = false;
    
    public OutCallingPage(Context context, View view, ActivityInterface aif) {
        super(context, view, aif);
        mContext = context;
        mAif = aif;
        // Bound to the constructing thread's looper, so the timer thread's tv_time updates posted
        // here run on that thread.
        mHandler = new Handler();
        View btn_holdphone = view.findViewById(R.id.btn_holdphone);
        btn_holdphone.setOnClickListener(this);
        
        tv_state = (TextView) view.findViewById(R.id.tv_state);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_number = (TextView) view.findViewById(R.id.tv_number);
        
        btn_speaker = (Button) view.findViewById(R.id.btn_speaker);
        btn_speaker.setOnClickListener(this);
    }
    
    @Override
    public void setFilterObj(int flag, FilterObj filter) {
        // Fixed placeholder text kept when there is no filter, no ContactInfo tag, or an empty
        // name or number; each field falls back on its own.
        String name = "未知";
        String number = "未知";
        if (filter != null) {
            ContactInfo info = (ContactInfo) filter.getTag();
            if (info != null) {
                if (!TextUtils.isEmpty(info.getName())) {
                    name = info.getName();
                }
                if (!TextUtils.isEmpty(info.getNumber())) {
                    number = info.getNumber();
                }
            }
        }
        tv_name.setText(name);
        tv_number.setText(number);
    }
    
    @Override
    public void onAttachedToWindow(int flag, int position) {
        mFromViewFlag = flag;
    }

    @Override
    public void onAnimationEnd(Animation animation, int fromFlag) {
        if (!isFinishedInit) {
            isFinishedInit = true;
            speaker(isOpenSpeaker);
            // Waits 5000 ms, then resets the counter, shows the calling label and starts the
            // timer. An off-hook state change runs the same three steps.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    mStartTalkTime = 0;
                    tv_state.setText(R.string.label_calling);
                    runForTalkTime();
                }
            }.sendMessageDelayed(new Message(), 5000);
        }
    }

    @Override
    public void onDetachedFromWindow(int flag) {
    }

    @Override
    public int getMyViewPosition() {
        return 5;
    }
    
    private void goBack() {
        mAif.showPrevious(mFromViewFlag, MAnimation.push_right_in, MAnimation.push_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes every key, back included, so no key press leaves this page; leaving happens
        // only on an idle call state.
        return true;
    }

    @Override
    public void onResume() {
    }
    
    @Override
    public void onDestroy() {
        isRunningForTalk = false;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.btn_holdphone:
                mAif.endCall();
                break;
            case R.id.btn_speaker:
                // Flips the stored state and applies it; speaker() also sets the button text to
                // match.
                isOpenSpeaker = !isOpenSpeaker;
                speaker(isOpenSpeaker);
                break;
            default:
                break;
        }
    }
    
    private void speaker(boolean b) {
        if (b) {
            openSpeaker();
            btn_speaker.setText(R.string.button_freisprechen);
        } else {
            closeSpeaker();
            btn_speaker.setText(R.string.button_openspeaker);
        }
    }
    

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                // The call has ended, so go back to the page recorded in mFromViewFlag.
                goBack();
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                // Resets the count to zero. If the timer thread is already running, runForTalkTime
                // does nothing more and that thread keeps counting from zero.
                mStartTalkTime = 0;
                tv_state.setText(R.string.label_calling);
                runForTalkTime();
                break;
            default:
                break;
        }
        
    }

    private void runForTalkTime() {
        if (!isRunningForTalk) {
            isRunningForTalk = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Sleeps first and re-checks the flag afterwards, so no tick is counted once
                    // onDestroy has cleared it during the sleep.
                    while (isRunningForTalk) {
                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                        }
                        if (!isRunningForTalk) {
                            break;
                        }
                        mStartTalkTime++;
                        // Views may only be changed on the handler's thread, so each tick posts
                        // the formatting and setText there.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                String strTime = formatSmallTime(mStartTalkTime);
                                tv_time.setText(strTime);
                            }
                        });
                    }
                }
            }).start();
        }
    }
    
    /**
     * Formats a count of seconds as hh:mm:ss, zero-padding each part below ten. For example, 3725
     * gives h = 1, remainder 125, m = 2, s = 5, hence 01:02:05. Hours are not capped, so 360000
     * gives 100:00:00.
     */
    public static String formatSmallTime(long time) {
        int h = 0;
        int m = 0;
        int s = 0;
        
        h = (int) (time / (3600));
        long t = time % (3600);
        // When the remainder is zero, minutes and seconds keep their initial zero.
        if (t > 0) {
            m = (int) (t / 60);
            s = (int) (t % 60);
        }
        StringBuffer sb = new StringBuffer();
        if (h < 10) {
            sb.append("0");
        }
        sb.append(h + ":");
        if (m < 10) {
            sb.append("0");
        }
        sb.append(m + ":");
        if (s < 10) {
            sb.append("0");
        }
        sb.append("" + s);
        return sb.toString();
    }
    
    @SuppressWarnings("deprecation")
    private void openSpeaker() {
        try {
            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            // Only when the speaker is off does this switch it on and raise the voice-call stream
            // to its maximum. The alert below is shown in every case, even after a caught
            // exception.
            if (!audioManager.isSpeakerphoneOn()){
                audioManager.setSpeakerphoneOn(true);
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 
                audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
                0);
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
        mAif.showAlert("扬声器已经打开！");
    }
    
    @SuppressWarnings("deprecation")
    private void closeSpeaker() {
        try {
            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                if (audioManager.isSpeakerphoneOn()) {
                    // Reads the voice-call volume before leaving speakerphone, then sets that same
                    // volume again afterwards.
                    int currVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
                    audioManager.setSpeakerphoneOn(false);
                    audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, currVolume, 0);
                }
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
        mAif.showAlert("扬声器已经关闭！");
    }

    @Override
    public void onBluetoothCommandChanged(int commandID, String commandValue) {
        // commandValue must be a decimal integer, because it is parsed before the command is
        // checked; otherwise Integer.parseInt throws NumberFormatException.
        int timeID = Integer.parseInt(commandValue);
        // Command 102 hangs up; all other commands are ignored on this page.
        if (commandID == 102) {
            mAif.endCall();
        }
    }
}
