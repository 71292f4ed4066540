package de.valnero.vrpayme.lib;

import payment.api.HostContext;
import payment.api.PaymentConstants;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * Checks the parameters and preconditions and creates an Intent which will have to be sent to an Android Activity to send the request to the payment app.
 *
 */
public abstract class RequestBuilderBase {
    public final HostContext client;

    /**
     * @param context
     *                that contains either a fragment or activity, used to start an activity for the request and receive the response.
     */
    public RequestBuilderBase(HostContext context) {
        client = context;
    }

    /**
     * Checks whether the provided API key is ok.
     * @throws RequestBuilderException if the API key is wrong
     *
     * @see RequestBuilderBase#createIntent()
     */
    public void validateApiKey() throws RequestBuilderException {
        // Compares the host's label with the constant from PaymentConstants. The same label is
        // sent as API_KEY in createIntent.
        if (!PaymentConstants.SECRET_VALUE.equals(client.getLabel())) {
            throw new RequestBuilderException(RequestBuilderException.ReasonType.INVALID_API_KEY, "wrong API key");
        }
    }

    /**
     * Provides the action string for the {@link Intent}.
     *
     * @return the intent action
     */
    public abstract String getAction();

    /**
     * Add extra arguments to the pay request.
     * <p>
     * Input parameters have to be added as extras to the intent.
     * </p>
     *
     * @param intent
     *            add extras to this intent.
     */
    public abstract void addExtras(Intent intent);

    /**
     * Constructs the intent with extras.
     * This is used by {@link RequestBuilderBase#start()}.
     *
     * @return the intent for the request
     */
    public final Intent createIntent() {
        final Intent result = new Intent(getAction());
        // Fixing the component means only that activity can receive the request, and
        // isAppInstalled checks for exactly it.
        result.setComponent(getComponentName());
        result.putExtra("API_KEY", client.getLabel());
        result.putExtra("REQUEST_CODE", getRequestCode());
        result.putExtra("LIB_VERSION", getLibVersion());
        // Extras are added last, so a subclass that puts one of the three keys above replaces its
        // value.
        addExtras(result);
        return result;
    }

    /**
     * Gets the component responsible for handling the request.
     */
    public final ComponentName getComponentName() {
        return new ComponentName("de.valnero.vrpayme",
                 "de.valnero.vrpayme.terminal.MainActivity");
    }

    /**
     * @return the id of the current library version, for communication with the payment app
     */
    public final String getLibVersion() {
        return "2.3.0";
    }

    /**
     * Provide the request code for the activity result
     *
     * @return the request code
     */
    public abstract int getRequestCode();

    /**
     * Tries to get an Intent that is able to send data to the payment app.
     *
     * @return true when the app is installed and able to handle the defined intent
     */
    public final boolean isAppInstalled() {
        Context context;
        // Prefers the fragment's context. requireContext throws IllegalStateException if the
        // fragment is not attached.
        if (client.getFragment() == null) {
            context = client.getActivity();
        } else {
            context = client.getFragment().requireContext();
        }

        Intent intent = createIntent();
        PackageManager packageManager = context.getPackageManager();
        // With the explicit component, this list is empty when that package or activity is absent.
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return !activities.isEmpty();
    }

    /**
     * Starts the activity for the specific operation.
     *
     * @throws RequestBuilderException When the preconditions of the specially implemented request were not fulfilled.
     * @throws AppNotInstalledException When the payment app is not installed on the device.
     */
    public void start() throws RequestBuilderException, AppNotInstalledException {
        // Checked first, so a wrong key fails before the package manager is queried.
        validateApiKey();

        Intent intent = createIntent();
        if (!isAppInstalled()) {
            throw new AppNotInstalledException();
        }

        // Unlike isAppInstalled, this prefers the activity and uses the fragment only when no
        // activity is set. If both are null, this throws NullPointerException.
        if (client.getActivity() == null) {
            // The result returns to the fragment's onActivityResult with this request code, which
            // the parse methods match.
            client.getFragment().startActivityForResult(intent, getRequestCode());
        } else {
            client.getActivity().startActivityForResult(intent, getRequestCode());
        }
    }
}
