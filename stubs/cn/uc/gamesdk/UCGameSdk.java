/*
 * Stand-in for the game platform's SDK, a sign-in and billing service that is not rebuilt here.
 * It signs in only the account that a test sets with setAccount, and answers every payment unpaid
 * unless a test calls setPaying(true). Results reach the registered receivers on the main thread.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.uc.gamesdk.callback.SDKEventListener;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.param.SDKParams;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class UCGameSdk {
    private static final UCGameSdk INSTANCE = new UCGameSdk();

    private final List<SDKEventListener> receivers = new ArrayList<>();
    private boolean initialised;
    private String account;
    private boolean paying;
    private SDKParams roleData;

    public static UCGameSdk defaultSdk() {
        return INSTANCE;
    }

    /** A test's own call: the account that login signs in, or null for none. */
    public void setAccount(String account) {
        this.account = account;
    }

    /** A test's own call: whether a payment goes through. */
    public void setPaying(boolean paying) {
        this.paying = paying;
    }

    /** A test's own call: back to a fresh, uninitialised SDK with no account and no receivers. */
    public synchronized void reset() {
        receivers.clear();
        initialised = false;
        account = null;
        paying = false;
        roleData = null;
    }

    public SDKParams getRoleData() {
        return roleData;
    }

    public synchronized void registerSDKEventReceiver(SDKEventListener receiver) {
        receivers.add(receiver);
    }

    public synchronized void unregisterSDKEventReceiver(SDKEventListener receiver) {
        receivers.remove(receiver);
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
        initialised = true;
        post(SDKEventListener::onInitSucceeded);
    }

    public void login(Activity activity, SDKParams params)
            throws AliLackActivityException, AliNotInitException {
        check(activity);
        if (account == null) {
            post(r -> r.onLoginFailed("no account signed in"));
        } else {
            String sid = account + "-" + UUID.randomUUID();
            post(r -> r.onLoginSucceeded(sid));
        }
    }

    public void logout(Activity activity, SDKParams params)
            throws AliLackActivityException, AliNotInitException {
        check(activity);
        post(SDKEventListener::onLogoutSucceeded);
    }

    public void pay(Activity activity, SDKParams params)
            throws AliLackActivityException, AliNotInitException {
        check(activity);
        String amount = String.valueOf(params.get("amount"));
        String cpOrderId = (String) params.get("cpOrderId");
        double value;
        try {
            value = Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("amount is not a number: " + amount);
        }
        if (!(value > 0)) {
            throw new IllegalArgumentException("amount is not positive: " + amount);
        }
        if (cpOrderId == null || cpOrderId.isEmpty()) {
            throw new IllegalArgumentException("cpOrderId is empty");
        }
        boolean paid = paying;
        post(r -> r.onPayResult(paid, cpOrderId, amount));
    }

    public void exit(Activity activity, SDKParams params)
            throws AliLackActivityException, AliNotInitException {
        check(activity);
        post(SDKEventListener::onExitConfirmed);
    }

    public void submitRoleData(Activity activity, SDKParams params)
            throws AliLackActivityException, AliNotInitException {
        check(activity);
        roleData = params;
    }

    private void check(Activity activity) throws AliLackActivityException, AliNotInitException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
        if (!initialised) {
            throw new AliNotInitException();
        }
    }

    private interface Result {
        void deliver(SDKEventListener receiver);
    }

    private void post(Result result) {
        new Handler(Looper.getMainLooper()).post(() -> {
            List<SDKEventListener> current;
            synchronized (this) {
                current = new ArrayList<>(receivers);
            }
            for (SDKEventListener receiver : current) {
                result.deliver(receiver);
            }
        });
    }
}
