/*
 * Static helpers that send Volley requests through the shared VolleySingleton queue and report
 * back through the two listener interfaces at the end. Images go through the singleton's
 * ImageLoader. Each JSON method builds a JsonObjectRequest, gives it the caller's priority and a
 * single-attempt retry policy, and queues it under the caller's tag. Each response is parsed into
 * a WebServiceResponse and routed by its code: in most methods a code below 1 goes to the error
 * callback, and 1 or above goes to the success callback. Every VolleyError is reduced to a string
 * resource id, and the progress variants call Utils.showProgress before the request and
 * Utils.dismissProgress in both callbacks.
 */
package obbera.sy.premium.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

import obbera.sy.premium.PremiumApplication;
import obbera.sy.premium.R;
import obbera.sy.premium.helpers.Utils;
import obbera.sy.premium.model.WebServiceResponse;

public class DataLoader {
    /**
     * Passed as the initial timeout of every DefaultRetryPolicy here, so 100000 ms gives each
     * request a window of 100 seconds to answer before a TimeoutError reaches the error listener.
     */
    private static final int TIMEOUT_MS = 100000;
    /**
     * With zero retries the policy allows one attempt only, and the backoff multiplier never comes
     * into play. A failed or timed-out request, including a POST, is not sent again; the error
     * goes straight to the listener.
     */
    private static final int NUM_RETRIES = 0;

    /**
     * The load runs even with a null listener, but then neither the bitmap nor the error reaches
     * anyone. The url is handed to ImageLoader unchanged.
     */
    public static void loadImage(String url, final OnImageLoadedListener listener) {
        VolleySingleton.getInstance().getImageLoader().get(url,
                new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (PremiumApplication.DEBUG_MODE) {
                            Log.d("netlog", error.toString());
                        }
                        if (listener != null) {
                            // The id starts at error_connection, and only two error types change
                            // it: a ServerError, such as a 500 reply, gives error_server, and a
                            // ParseError gives error_parse. Timeouts, missing connections, auth
                            // failures, other network errors and any other VolleyError subclass
                            // all end as error_connection.
                            int errorMessageId = R.string.error_connection;

                            if (error instanceof TimeoutError) {
                                errorMessageId = R.string.error_connection;
                            } else if (error instanceof NoConnectionError) {
                                errorMessageId = R.string.error_connection;
                            } else if (error instanceof AuthFailureError) {
                                errorMessageId = R.string.error_connection;
                            } else if (error instanceof ServerError) {
                                errorMessageId = R.string.error_server;
                            } else if (error instanceof NetworkError) {
                                errorMessageId = R.string.error_connection;
                            } else if (error instanceof ParseError) {
                                errorMessageId = R.string.error_parse;
                            }
                            listener.onImageLoadingFailure(errorMessageId);
                        }
                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
                        // An image that is not cached yet first answers at once with no bitmap;
                        // the bitmap follows in a second call.
                        if (listener != null && container.getBitmap() != null) {
                            listener.onImageLoadedSuccessfully(container.getBitmap());
                        }
                    }
                });
    }

    /**
     * On a parsed response, a code of 0 or less goes to onJsonDataLoadedWithError with the
     * server's code and message, and a code of 1 or more goes to onJsonDataLoadedSuccessfully with
     * only the data part. If parsing yields null, the activity shows the parse-error dialog and
     * the listener is not called.
     */
    public static void loadJsonDataGet(final Activity activity, String url,
                                       final OnJsonDataLoadedListener listener, Request.Priority priority, String tag) {
        if (PremiumApplication.DEBUG_MODE) {
            Log.d("loadJsonDataGet", url);
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (PremiumApplication.DEBUG_MODE) {
                            Log.d("response", response.toString());
                        }
                        // The parse and the dialog both sit inside the null check, so with a null
                        // listener a reply that cannot be parsed shows nothing at all.
                        if (listener != null) {
                            WebServiceResponse webServiceResponse = JsonParser.json2WebServiceResponse(response);
                            if (webServiceResponse != null) {
                                // A code of exactly 1 and a code above 1 take the same path here.
                                // No toast is shown, unlike in the progress, sign-in and POST
                                // variants.
                                if (webServiceResponse.getCode() < 1) {
                                    listener.onJsonDataLoadedWithError(webServiceResponse.getCode(), webServiceResponse.getMessage());
                                } else if (webServiceResponse.getCode() > 1) {
                                    listener.onJsonDataLoadedSuccessfully(webServiceResponse.getData());
                                } else {
                                    listener.onJsonDataLoadedSuccessfully(webServiceResponse.getData());
                                }
                            } else {
                                Utils.showDialog(activity, R.string.error_parse);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (PremiumApplication.DEBUG_MODE) {
                    Log.d("netlog_error", error.toString());
                }
                // With a null listener the failure is only logged, and only in debug mode.
                if (listener != null) {
                    int errorMessageId = R.string.error_connection;

                    if (error instanceof TimeoutError) {
                        errorMessageId = R.string.error_connection;
                    } else if (error instanceof NoConnectionError) {
                        errorMessageId = R.string.error_connection;
                    } else if (error instanceof AuthFailureError) {
                        errorMessageId = R.string.error_connection;
                    } else if (error instanceof ServerError) {
                        errorMessageId = R.string.error_server;
                    } else if (error instanceof NetworkError) {
                        errorMessageId = R.string.error_connection;
                    } else if (error instanceof ParseError) {
                        errorMessageId = R.string.error_parse;
                    }
                    listener.onJsonDataLoadingFailure(errorMessageId);
                }
            }
        }) {
            // The queue orders pending requests by this value, so callers can let a request jump
            // ahead of or wait behind others on the same queue.
            @Override
            public Priority getPriority() {
                return priority;
            }
        };
        // The policy must be set before the request is queued, because the queue reads it when the
        // request is sent.
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS,
                NUM_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag goes to the singleton along with the request; the dismiss listeners in the
        // progress variants cancel one request directly instead of using it.
        VolleySingleton.getInstance().addToRequestQueue(request, tag);
    }

    /**
     * This variant has no Activity, so a reply that cannot be parsed ends without a dialog and
     * without any callback. It also checks for data before it checks the code. Example: a reply
     * parsed to code 0 with null data skips the error callback and reaches
     * onJsonDataLoadedSuccessfully with the whole raw JSON.
     */
    public static void loadJsonDataGet(String url, final OnJsonDataLoadedListener listener, Request.Priority priority, String tag) {
        if (PremiumApplication.DEBUG_MODE) {
            Log.d("loadJsonDataGet", url);
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (PremiumApplication.DEBUG_MODE) {
                            Log.d("response", response.toString());
                        }
                        if (listener != null) {
                            WebServiceResponse webServiceResponse = JsonParser.json2WebServiceResponse(response);
                            if (webServiceResponse != null) {
                                // The code decides the callback only when the data part is
                                // present; the routing after that matches the Activity variant.
                                if (webServiceResponse.getData() != null) {
                                    if (webServiceResponse.getCode() < 1) {
                                        listener.onJsonDataLoadedWithError(webServiceResponse.getCode(), webServiceResponse.getMessage());
                                    } else if (webServiceResponse.getCode() > 1) {
                                        listener.onJsonDataLoadedSuccessfully(webServiceResponse.getData());
                                    } else {
                                        listener.onJsonDataLoadedSuccessfully(webServiceResponse.getData());
                                    }
                                } else {
                                    // Here the listener gets the full response object, not a data
                                    // part, so it must be ready for either shape.
                                    listener.onJsonDataLoadedSuccessfully(response);
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (PremiumApplication.DEBUG_MODE) {
                    Log.d("netlog_error", error.toString());
                }
                if (listener != null) {
                    int errorMessageId = R.string.error_connection;

                    if (error instanceof TimeoutError) {
                        errorMessageId = R.string.error_connection;
                    } else if (error instanceof NoConnectionError) {
                        errorMessageId = R.string.error_connection;
                    } else if (error instanceof AuthFailureError) {
                        errorMessageId = R.string.error_connection;
                    } else if (error instanceof ServerError) {
                        errorMessageId = R.string.error_server;
                    } else if (error instanceof NetworkError) {
                        errorMessageId = R.string.error_connection;
                    } else if (error instanceof ParseError) {
                        errorMessageId = R.string.error_parse;
                    }
                    listener.onJsonDataLoadingFailure(errorMessageId);
                }
            }
        }) {
            @Override
            public Priority getPriority() {
                return priority;
            }
        };


        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS,
                NUM_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance().addToRequestQueue(request, tag);
    }


    /**
     * This works like the Activity variant of loadJsonDataGet but takes any Context and a dialog.
     * A code above 1 also shows the server message as a toast before the success callback.
     */
    public static void loadJsonDataGetWithProgress(final Context context,
                                                   String url, final OnJsonDataLoadedListener listener,
                                                   final ProgressDialog progressDialog, Request.Priority priority, final String tag) {
        if (PremiumApplication.DEBUG_MODE) {
            Log.d("netlog", url);
        }
        // The dialog is shown before the request is built, so it is already up if the queue
        // answers quickly, even with an error.
        Utils.showProgress(progressDialog);
        // The cast fixes which constructor gets the null body, so the GET is sent with no request
        // body.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (String) null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (PremiumApplication.DEBUG_MODE) {
                            Log.d("netlog", response.toString());
                        }
                        // The dialog is handled before the listener runs, so any dialog or toast
                        // the listener opens is not covered by the progress dialog.
                        Utils.dismissProgress(progressDialog);
                        if (listener != null) {
                            WebServiceResponse webServiceResponse = JsonParser.json2WebServiceResponse(response);
                            if (webServiceResponse != null) {
                                if (webServiceResponse.getCode() < 1) {
                                    listener.onJsonDataLoadedWithError(webServiceResponse.getCode(), webServiceResponse.getMessage());
                                } else if (webServiceResponse.getCode() > 1) {
                                    // The toast uses the application context, so it can still
                                    // appear if the calling screen is gone; the data still goes to
                                    // the success callback right after.
                                    Utils.showToast(context.getApplicationContext(),
                                            webServiceResponse.getMessage());
                                    listener.onJsonDataLoadedSuccessfully(webServiceResponse.getData());
                                } else {
                                    listener.onJsonDataLoadedSuccessfully(webServiceResponse.getData());
                                }
                            } else {
                                // Because this uses a plain Context, the parse-error dialog may be
                                // asked to show on a non-Activity context if the caller passed
                                // one.
                                Utils.showDialog(context, R.string.error_parse);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (PremiumApplication.DEBUG_MODE) {
                    Log.d("netlog", error.toString());
                }
                // The error path handles the dialog too, so it never stays open after a failure
                // reaches the error listener.
                Utils.dismissProgress(progressDialog);
                if (listener != null) {
                    int errorMessageId = R.string.error_connection;

                    if (error instanceof TimeoutError) {
                        errorMessageId = R.string.error_connection;
                    } else if (error instanceof NoConnectionError) {
                        errorMessageId = R.string.error_connection;
                    } else if (error instanceof AuthFailureError) {
                        errorMessageId = R.string.error_connection;
                    } else if (error instanceof ServerError) {
                        errorMessageId = R.string.error_server;
                    } else if (error instanceof NetworkError) {
                        errorMessageId = R.string.error_connection;
                    } else if (error instanceof ParseError) {
                        errorMessageId = R.string.error_parse;
                    }
                    listener.onJsonDataLoadingFailure(errorMessageId);
                }
            }
        }) {
            @Override
            public Priority getPriority() {
                return priority;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS,
                NUM_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance().addToRequestQueue(request, tag);
        // The dismiss listener is set only after the request is queued. Closing the dialog cancels
        // this request alone, so a follow-up request that a callback queues under the same tag
        // still runs.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Cancelling a request whose response has already been delivered has no further
                // effect. Only a dismissal while the request is still pending stops its callbacks.
                request.cancel();
            }
        });
    }


    /**
     * This has no dialog and differs from loadJsonDataGet in two ways: a code above 1 shows the
     * server message as a toast, and a code of exactly 1 with no data passes the whole raw
     * response to the success callback.
     */
    public static void loadJsonDataGetSignInWithObbera(final Context context,
                                                                     String url,
                                                                     final OnJsonDataLoadedListener listener,
                                                                     Request.Priority priority,
                                                                     final String tag) {
            // This URL log is not behind the DEBUG_MODE check that guards the other logs, so it is
            // written in every build.
            Log.d("netlog", url);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (String) null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (PremiumApplication.DEBUG_MODE) {
                            Log.d("netlog", response.toString());
                        }
                        if (listener != null) {
                            WebServiceResponse webServiceResponse = JsonParser.json2WebServiceResponse(response);
                            if (webServiceResponse != null) {
                                if (webServiceResponse.getCode() < 1) {
                                    listener.onJsonDataLoadedWithError(webServiceResponse.getCode(), webServiceResponse.getMessage());
                                } else if (webServiceResponse.getCode() > 1) {
                                    // For codes above 1 the data part is passed even if it is
                                    // null; the raw-response fallback below applies only to code
                                    // 1.
                                    Utils.showToast(context.getApplicationContext(),
                                            webServiceResponse.getMessage());
                                    listener.onJsonDataLoadedSuccessfully(webServiceResponse.getData());
                                } else if (webServiceResponse.getData() == null) {
                                    listener.onJsonDataLoadedSuccessfully(response);
                                } else {
                                    listener.onJsonDataLoadedSuccessfully(webServiceResponse.getData());
                                }
                            } else {
                                Utils.showDialog(context, R.string.error_parse);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (PremiumApplication.DEBUG_MODE) {
                    Log.d("netlog", error.toString());
                }
                if (listener != null) {
                    int errorMessageId = R.string.error_connection;

                    if (error instanceof TimeoutError) {
                        errorMessageId = R.string.error_connection;
                    } else if (error instanceof NoConnectionError) {
                        errorMessageId = R.string.error_connection;
                    } else if (error instanceof AuthFailureError) {
                        errorMessageId = R.string.error_connection;
                    } else if (error instanceof ServerError) {
                        errorMessageId = R.string.error_server;
                    } else if (error instanceof NetworkError) {
                        errorMessageId = R.string.error_connection;
                    } else if (error instanceof ParseError) {
                        errorMessageId = R.string.error_parse;
                    }
                    listener.onJsonDataLoadingFailure(errorMessageId);
                }
            }
        }) {
            @Override
            public Priority getPriority() {
                return priority;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS,
                NUM_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance().addToRequestQueue(request, tag);
    }



    /**
     * This combines the sign-in routing, including the raw-response fallback for code 1 without
     * data, with the progress dialog handling of loadJsonDataGetWithProgress.
     */
    public static void loadJsonDataGetSignInWithObberaWithProgress(final Context context,
                                                                     String url,
                                                                     final OnJsonDataLoadedListener listener,final ProgressDialog progressDialog,
                                                                     Request.Priority priority,
                                                                     final String tag) {
        // This log also runs outside debug mode, unlike the response and error logs further down.
        Log.d("netlog", url);
        Utils.showProgress(progressDialog);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (String) null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (PremiumApplication.DEBUG_MODE) {
                    Log.d("netlog", response.toString());
                }
                // The dialog is handled first, before parsing, so it closes even when the reply
                // cannot be parsed and the parse-error dialog follows.
                Utils.dismissProgress(progressDialog);
                if (listener != null) {
                    WebServiceResponse webServiceResponse = JsonParser.json2WebServiceResponse(response);
                    if (webServiceResponse != null) {
                        if (webServiceResponse.getCode() < 1) {
                            listener.onJsonDataLoadedWithError(webServiceResponse.getCode(), webServiceResponse.getMessage());
                        } else if (webServiceResponse.getCode() > 1) {
                            Utils.showToast(context.getApplicationContext(),
                                    webServiceResponse.getMessage());
                            listener.onJsonDataLoadedSuccessfully(webServiceResponse.getData());
                        } else if (webServiceResponse.getData() == null) {
                            listener.onJsonDataLoadedSuccessfully(response);
                        } else {
                            listener.onJsonDataLoadedSuccessfully(webServiceResponse.getData());
                        }
                    } else {
                        Utils.showDialog(context, R.string.error_parse);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (PremiumApplication.DEBUG_MODE) {
                    Log.d("netlog", error.toString());
                }
                // Closing the dialog here also leads to the dismiss listener below, which then
                // cancels a request that has already failed.
                Utils.dismissProgress(progressDialog);
                if (listener != null) {
                    int errorMessageId = R.string.error_connection;

                    if (error instanceof TimeoutError) {
                        errorMessageId = R.string.error_connection;
                    } else if (error instanceof NoConnectionError) {
                        errorMessageId = R.string.error_connection;
                    } else if (error instanceof AuthFailureError) {
                        errorMessageId = R.string.error_connection;
                    } else if (error instanceof ServerError) {
                        errorMessageId = R.string.error_server;
                    } else if (error instanceof NetworkError) {
                        errorMessageId = R.string.error_connection;
                    } else if (error instanceof ParseError) {
                        errorMessageId = R.string.error_parse;
                    }
                    listener.onJsonDataLoadingFailure(errorMessageId);
                }
            }
        }) {
            @Override
            public Priority getPriority() {
                return priority;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS,
                NUM_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance().addToRequestQueue(request, tag);
        // This cancels the request whenever the dialog closes, whether the user closed it or a
        // callback did; other requests with this tag go on.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                request.cancel();
            }
        });
    }

    /**
     * This POST sends the params from getParams as a form body. Code above 1 shows a toast before
     * the success callback.
     */
    public static void loadJsonDataPost(final Activity activity,
                                        String url, final OnJsonDataLoadedListener listener,
                                        final Map<String, String> params, Request.Priority priority, String tag) {
        // The null body only picks the constructor; what is actually sent comes from the getBody
        // override below.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, (String) null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (PremiumApplication.DEBUG_MODE) {
                    Log.d("netlog", response.toString());
                }
                if (listener != null) {
                    WebServiceResponse webServiceResponse = JsonParser.json2WebServiceResponse(response);
                    if (webServiceResponse != null) {
                        if (webServiceResponse.getCode() < 1) {
                            listener.onJsonDataLoadedWithError(webServiceResponse.getCode(), webServiceResponse.getMessage());
                        } else if (webServiceResponse.getCode() > 1) {
                            Utils.showToast(activity.getApplicationContext(),
                                    webServiceResponse.getMessage());
                            listener.onJsonDataLoadedSuccessfully(webServiceResponse.getData());
                        } else {
                            listener.onJsonDataLoadedSuccessfully(webServiceResponse.getData());
                        }
                    } else {
                        Utils.showDialog(activity, R.string.error_parse);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Here the id is set before the null-listener check, unlike the GET variants; the
                // result is the same, because it is only used inside that check.
                int errorMessageId = R.string.error_connection;
                if (PremiumApplication.DEBUG_MODE) {
                    Log.d("netlog", error.toString());
                }
                if (listener != null) {
                    if (error instanceof TimeoutError) {
                        errorMessageId = R.string.error_connection;
                    } else if (error instanceof NoConnectionError) {
                        errorMessageId = R.string.error_connection;
                    } else if (error instanceof AuthFailureError) {
                        errorMessageId = R.string.error_connection;
                    } else if (error instanceof ServerError) {
                        errorMessageId = R.string.error_server;
                    } else if (error instanceof NetworkError) {
                        errorMessageId = R.string.error_connection;
                    } else if (error instanceof ParseError) {
                        errorMessageId = R.string.error_parse;
                    }
                    listener.onJsonDataLoadingFailure(errorMessageId);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }

            @Override
            public String getBodyContentType() {
                // This header must match what formBody produces, so the server reads the fields as
                // form fields, not as JSON.
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            public byte[] getBody() {
                // The body is encoded again on each call, so changes to the map after queuing can
                // show up in what is sent.
                return formBody(params);
            }


            @Override
            public Priority getPriority() {

                return priority;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS,
                NUM_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance().addToRequestQueue(request, tag);
    }


    /**
     * This is loadJsonDataPost with a dialog and a URL log in debug mode. Unlike the GET progress
     * variants, it sets no dismiss listener, so closing the dialog does not cancel the POST; the
     * callbacks still run once it answers.
     */
    public static void loadJsonDataPostWithProgress(final Activity context,
                                                    String url,
                                                    final OnJsonDataLoadedListener listener,
                                                    final ProgressDialog progressDialog,
                                                    final Map<String, String> params, Request.Priority priority, String tag) {
        if (PremiumApplication.DEBUG_MODE) {
            Log.d("netlog", url);
        }
        // The dialog is shown before the request is queued, and both callbacks below handle it
        // again.
        Utils.showProgress(progressDialog);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, (String) null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (PremiumApplication.DEBUG_MODE) {
                    Log.d("netlog", response.toString());
                }
                // The dialog is handled ahead of the code check, so the toast for codes above 1
                // and any parse-error dialog appear after it.
                Utils.dismissProgress(progressDialog);
                if (listener != null) {
                    WebServiceResponse webServiceResponse = JsonParser.json2WebServiceResponse(response);
                    if (webServiceResponse != null) {
                        if (webServiceResponse.getCode() < 1) {
                            listener.onJsonDataLoadedWithError(webServiceResponse.getCode(), webServiceResponse.getMessage());
                        } else if (webServiceResponse.getCode() > 1) {
                            Utils.showToast(context.getApplicationContext(),
                                    webServiceResponse.getMessage());
                            listener.onJsonDataLoadedSuccessfully(webServiceResponse.getData());
                        } else {
                            listener.onJsonDataLoadedSuccessfully(webServiceResponse.getData());
                        }
                    } else {
                        // The Activity parameter is named context, so the parse-error dialog is
                        // tied to that Activity.
                        Utils.showDialog(context, R.string.error_parse);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                int errorMessageId = R.string.error_connection;
                if (PremiumApplication.DEBUG_MODE) {
                    Log.d("netlog", error.toString());
                }
                // The dialog is handled before the listener null check, so it happens even when no
                // listener was given.
                Utils.dismissProgress(progressDialog);
                if (listener != null) {
                    if (error instanceof TimeoutError) {
                        errorMessageId = R.string.error_connection;
                    } else if (error instanceof NoConnectionError) {
                        errorMessageId = R.string.error_connection;
                    } else if (error instanceof AuthFailureError) {
                        errorMessageId = R.string.error_connection;
                    } else if (error instanceof ServerError) {
                        errorMessageId = R.string.error_server;
                    } else if (error instanceof NetworkError) {
                        errorMessageId = R.string.error_connection;
                    } else if (error instanceof ParseError) {
                        errorMessageId = R.string.error_parse;
                    }
                    listener.onJsonDataLoadingFailure(errorMessageId);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            public byte[] getBody() {
                // This is the same form encoding as in loadJsonDataPost; the map's iteration order
                // sets the field order in the body.
                return formBody(params);
            }


            @Override
            public Priority getPriority() {
                return priority;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS,
                NUM_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance().addToRequestQueue(request, tag);
    }

    /** The params URL-encoded as a form body, which a JSON request does not build by itself. */
    private static byte[] formBody(Map<String, String> params) {
        // An empty map gives an empty body of zero bytes. A null map fails when entrySet is
        // called, while the request is being sent.
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // The separator is added only when the builder already holds text, so fields are
                // joined with no leading ampersand. Example: entries a to "x y" and b to "1&2"
                // give a=x+y&b=1%262, since URLEncoder turns a space into a plus and an ampersand
                // into %26.
                body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
            // The text is already ASCII after URL encoding, so encoding it to UTF-8 bytes keeps
            // one byte per character.
            return body.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by the Java platform, so in practice this catch does not
            // run; it only turns the checked exception into an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    /**
     * loadImage is the only caller of this listener; exactly one of the two methods is called for
     * each image request that delivers a result.
     */
    public interface OnImageLoadedListener {
        /**
         * Only ever called with a non-null bitmap, because the placeholder response without a
         * bitmap is filtered out.
         */
        void onImageLoadedSuccessfully(Bitmap bitmap);

        /**
         * The argument is a string resource id (error_connection, error_server or error_parse),
         * not an HTTP status.
         */
        void onImageLoadingFailure(int errorMessageId);
    }

    /**
     * Shared by every JSON method here. Each reply leads to at most one of the three calls, and a
     * reply that cannot be parsed leads to none.
     */
    public interface OnJsonDataLoadedListener {
        /**
         * Usually gets the data part of the parsed reply. The second loadJsonDataGet and the
         * sign-in variants can instead pass the whole raw response, and for codes above 1 it may
         * get a null data part.
         */
        void onJsonDataLoadedSuccessfully(JSONObject data);

        /**
         * Called for transport-level failures, with a string resource id chosen from the
         * VolleyError type.
         */
        void onJsonDataLoadingFailure(int errorMessageId);

        /**
         * Receives the server's own code, 0 or below, with its message, for a reply that was
         * received and parsed.
         */
        void onJsonDataLoadedWithError(int code, String message);
    }

}
