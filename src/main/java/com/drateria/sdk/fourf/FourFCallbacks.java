package com.drateria.sdk.fourf;

/**
 * Runs one command on success, with the captured data, and another on failure, with the reason.
 */
public class FourFCallbacks implements ResponseCallbacks {

    public interface Command {
        void execute(Object data);
    }

    private final Command mSuccess;
    private final Command mFailure;

    public FourFCallbacks(Command success, Command failure) {
        mSuccess = success;
        mFailure = failure;
    }

    @Override
    public void onSuccess(Object data) {
        mSuccess.execute(data);
    }

    @Override
    public void onFailure(FailureCallbackReason reason) {
        mFailure.execute(reason);
    }
}
