/*
 * Runs a chain of request steps, where each step is sent only after the previous step's responses
 * are parsed, and any step may queue requests for later ones. Step 0 requests go to the base task;
 * later ones are held per step number and sent in ascending order, each by a new StepApiTask.
 * onParse handles step 0, starts the chain, then blocks on mStepTaskLock until a step task reports
 * an error or finds no next step. It then calls onParseFinish and returns the data set through
 * setRspData. mCurStep, the error fields and the step map are shared by onParse and the step
 * tasks.
 */
package com.fenbezo.icos.apitask.base;

import android.util.SparseArray;

import com.fenbezo.icos.bean.base.Response;
import com.fenbezo.icos.framework.task.ApiRequest;
import com.fenbezo.icos.framework.utils.LogUtils;

import java.util.ArrayList;

public abstract class AbsOrderlyApiTask extends BaseApiTask {

    public static final int STEP_FIRST = 0;

    protected int mErrorCode = 0;
    protected String mErrorMsg = "";
    
    /**
     * Holds later-step requests keyed by step number. SparseArray keeps its keys sorted, which
     * getNextStep relies on for ordering. Step 0 is never stored here.
     */
    private SparseArray<ArrayList<ApiRequest>> mStepReqs = new SparseArray<ArrayList<ApiRequest>>();
    
    private int mCurStep = STEP_FIRST;
    
    
    private Object mStepTaskLock = new Object();
    /**
     * Guarded by mStepTaskLock: set when the step chain ends, so a chain that ends before the
     * parsing thread waits is not missed.
     */
    private boolean mStepTaskDone;
    private Object mRspData;
    
    
    /**
     * Negative steps throw, null requests are ignored, and several requests for the same step are
     * sent together.
     */
    public void pushRequest(ApiRequest req, int step) {
        if (step < 0) {
            throw new RuntimeException("step=" + step + " < FITSR_STEP");
        }
        if (req != null) {
            if (step == STEP_FIRST) {
                super.pushRequest(req);
            } else {
                if(mStepReqs.indexOfKey(step) < 0){
                    mStepReqs.put(step, new ArrayList<ApiRequest>());
                }
                mStepReqs.get(step).add(req);
            }
        }
    }
    
    protected void setRspData(Object rspData) {
        mRspData = rspData;
    }

    @Override
    public final Response onParse(ArrayList<ApiRequest> reqs) {
        mCurStep = STEP_FIRST;
        // A step-0 failure returns at once with just a code and message, skipping onStepParse and
        // onParseFinish.
        updateErrorCode(reqs, mCurStep);
        if (mErrorCode != 0) {
            return new Response(mErrorCode, mErrorMsg);
        }
        onStepParse(reqs, mCurStep);
        // Cleared here, before any step task starts, so the wait below sees only this chain's end.
        mStepTaskDone = false;
        // If no later step was queued, nothing is waited on.
        if (startNextStepTask()) {
            startWaitForStepTask();
        } 
        
        if (mErrorCode == 0) {
            onParseFinish();
        }
        return new Response(mErrorCode, mErrorMsg, mRspData, mTag);
    }

    protected void updateErrorCode(ArrayList<ApiRequest> reqs, int step) {
        for (ApiRequest apiRequest : reqs) {
            if (apiRequest.getErrorCode() != 0) {
                mErrorCode = apiRequest.getErrorCode();
                mErrorMsg = apiRequest.getErrorMsg();
                break;
            }
        }
    }

    protected abstract void onStepParse(ArrayList<ApiRequest> reqs, int step);

    public boolean startNextStepTask() {
        boolean has = false;
        int nextStep = getNextStep();
        if (nextStep <= 0) {
            LogUtils.d(TAG, "startNextStepTask() 1");
        } else {
            ArrayList<ApiRequest> stepReqs = mStepReqs.get(nextStep);
            if (stepReqs.size() == 0) {
                LogUtils.d(TAG, "startNextStepTask() 2");
            } else {
                StepApiTask stepTask = new StepApiTask();
                for (ApiRequest apiRequest : stepReqs) {
                    stepTask.pushRequest(apiRequest);
                }
                // Set before start, so the step task parses with this step number.
                mCurStep = nextStep;
                stepTask.start();
                has = true;
                LogUtils.d(TAG, "startNextStepTask() 3 mcurstep" + mCurStep);
            }
        }
        return has;
    }

    /**
     * From step 0 it picks the smallest stored key; otherwise it picks the key after the current
     * one in sorted order. Example: with steps 1 and 3 queued, 0 leads to 1, 1 leads to 3, and 3
     * gives -1 because index 2 is past the end.
     */
    private int getNextStep() {
        int nextStep = -1;
        
        if (mCurStep == STEP_FIRST) {
            nextStep = 0;
        } else {
            int stepIndex = mStepReqs.indexOfKey(mCurStep);
            if (stepIndex >= 0) {
                nextStep = stepIndex + 1;
            }
        }
        
        if (nextStep >= 0 && nextStep < mStepReqs.size()) {
            return mStepReqs.keyAt(nextStep);
        }
        return -1;
    }
    
    private void startWaitForStepTask() {
        synchronized (mStepTaskLock) {
            try {
                LogUtils.d(TAG, "startWaitForStepTask() wait start");
                // Loops so the wait ends only once the flag is set, not on a spurious wakeup.
                while (!mStepTaskDone) {
                    mStepTaskLock.wait();
                }
                LogUtils.d(TAG, "startWaitForStepTask() wait stop");
            } catch (InterruptedException e) {
            }
        }
    }
    
    private void stopWaitForStepTask() {
        synchronized (mStepTaskLock) {
            mStepTaskDone = true;
            mStepTaskLock.notifyAll();
            LogUtils.d(TAG, "stopWaitForStepTask()");
        }
    }


    protected abstract void onParseFinish();


    
    /**
     * Parses against the outer task's state and returns null as its own Response, since the result
     * is delivered by the outer onParse.
     */
    private class StepApiTask extends BaseApiTask {

        @Override
        public Response onParse(ArrayList<ApiRequest> reqs) {
            parse(reqs);
            return null;
        }

        private void parse(ArrayList<ApiRequest> reqs) {
            // An error releases the waiting onParse at once. Otherwise onStepParse may push
            // requests for later steps, which startNextStepTask then sends from here, and the
            // chain ends when no later step has requests.
            updateErrorCode(reqs, mCurStep);
            if (mErrorCode != 0) {
                stopWaitForStepTask();
                return;
            }
            onStepParse(reqs, mCurStep);
            if (!startNextStepTask()) {
                stopWaitForStepTask();
            }
        }
        
    }
}
