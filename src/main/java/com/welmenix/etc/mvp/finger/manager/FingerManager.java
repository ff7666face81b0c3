/*
 * Wraps the platform FingerprintManager in a lazily created singleton. init or initialize must run
 * with a Context before startAuth, which otherwise reports onFingerNotFit; the check methods fetch
 * the service themselves when it is missing. startAuth shares one CancellationSignal with
 * cancelAuth, resetAuth and release, and the authentication callbacks clear it when an attempt
 * ends. The listener and authType set beforehand decide where results go and what a success
 * reports.
 */
package com.welmenix.etc.mvp.finger.manager;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import java.util.UUID;

/**
 * Fingerprint checks on the platform FingerprintManager: whether the device can read a finger,
 * whether one is enrolled, and one touch authentication at a time reported to the listener.
 */
@TargetApi(Build.VERSION_CODES.M)
public class FingerManager {

    public interface FingerListener {
        void onFingerSuccess(String nonce);

        void onFingerHelp(int helpId, CharSequence helpString);

        void onFingerError(int errId, CharSequence errString);

        void onFingerNotFit();
    }

    /**
     * Created on the first getInstance call; the method is synchronized, so two threads cannot
     * each create one.
     */
    private static FingerManager instance;

    private FingerprintManager fingerprintManager;
    private FingerListener listener;
    /**
     * Null when no signal is prepared; startAuth reuses an existing one, so a signal prepared by
     * resetAuth is the one that cancels the next attempt.
     */
    private CancellationSignal cancellationSignal;
    private int authType;

    public static synchronized FingerManager getInstance() {
        if (instance == null) {
            instance = new FingerManager();
        }
        return instance;
    }

    public void init(Context context) {
        // The service is fetched through the application context, so the singleton does not hold
        // on to an Activity.
        fingerprintManager = (FingerprintManager) context.getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);
    }

    public void initialize(Context context) {
        init(context);
    }

    public void setListener(FingerListener listener) {
        this.listener = listener;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    /**
     * 1 when the device has a fingerprint reader, -1 when it has none.
     */
    public int checkDeviceFit(Context context) {
        if (fingerprintManager == null) {
            init(context);
        }
        // Also returns -1 when the service could not be fetched at all.
        return fingerprintManager != null && fingerprintManager.isHardwareDetected() ? 1 : -1;
    }

    /**
     * -1 when the reader's state is unknown, 0 when no finger is enrolled, 1 when one is.
     */
    public int checkFingerState(Context context) {
        // Without a reader this returns -1 before asking about enrolled fingers.
        if (checkDeviceFit(context) != 1) {
            return -1;
        }
        return fingerprintManager.hasEnrolledFingerprints() ? 1 : 0;
    }

    public int getSupportStatus(Context context) {
        return checkDeviceFit(context);
    }

    public int getEnrollStatus(Context context) {
        return checkFingerState(context);
    }

    public void startAuth() {
        // A missing service, reader or enrolled finger sends onFingerNotFit and starts nothing.
        if (fingerprintManager == null || !fingerprintManager.isHardwareDetected() || !fingerprintManager.hasEnrolledFingerprints()) {
            if (listener != null) {
                listener.onFingerNotFit();
            }
            return;
        }
        if (cancellationSignal == null) {
            cancellationSignal = new CancellationSignal();
        }
        fingerprintManager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                // Success and error both end the attempt, so the signal is dropped and the next
                // startAuth creates a new one; help messages keep it because the reader is still
                // waiting.
                cancellationSignal = null;
                if (listener != null) {
                    // The nonce is authType, a colon and a random UUID: authType 3 gives "3:"
                    // followed by a fresh UUID on every success.
                    listener.onFingerSuccess(authType + ":" + UUID.randomUUID());
                }
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                if (listener != null) {
                    listener.onFingerHelp(helpCode, helpString);
                }
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                cancellationSignal = null;
                if (listener != null) {
                    listener.onFingerError(errorCode, errString);
                }
            }
        }, null);
    }

    public void cancelAuth() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            // Clearing the field after cancel keeps startAuth from reusing a cancelled signal.
            cancellationSignal = null;
        }
    }

    public void resetAuth() {
        cancelAuth();
        // Leaves a fresh, uncancelled signal ready for the next startAuth.
        cancellationSignal = new CancellationSignal();
    }

    public void release() {
        cancelAuth();
        // authType goes back to 0, so a later success without a new setAuthType reports "0:" plus
        // a UUID.
        authType = 0;
    }
}
