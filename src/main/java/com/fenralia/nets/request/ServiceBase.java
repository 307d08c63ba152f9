/*
 * Base for every backend call. A subclass passes the action, HTTP method, URL and cache mode to
 * the constructor, and supplies the body, headers and query parameters through the three abstract
 * methods. run builds a Volley StringRequest in createRequest and adds it to the application's
 * queue. parseNetworkResponse then parses the body with ServiceParser into the shared
 * ServiceResponse on Volley's worker thread. Either listener hands that same ServiceResponse to
 * ServiceListener.onCompleted, and the progress indicator started by the constructor is flagged as
 * ended once a reply or an error arrives.
 */
package com.fenralia.nets.request;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.fenralia.nets.NetsApplication;
import com.fenralia.nets.custom_view.CustomProgress;
import com.fenralia.nets.extra.Const;
import com.fenralia.nets.extra.Const.CACHE;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * One instance is one request, because serviceResponse and serviceUrl are changed while it runs.
 * Build a new subclass instance per call instead of calling run twice.
 */
public abstract class ServiceBase {

    private ServiceAction serviceAction;
    private int serviceMethod;
    private String serviceUrl;
    protected Context context;

    private CustomProgress progress;
    /**
     * Written by parseNetworkResponse, onErrorResponse and parseError, then passed as it is to the
     * listener, so the listener always receives this one object.
     */
    private ServiceResponse serviceResponse=new ServiceResponse();
    private ServiceListener serviceListener;
    private StringRequest request;
    /**
     * Read with equals in parseNetworkResponse and parseIgnoreCacheHeaders, so subclasses pass a
     * CACHE constant. Both subclasses shown pass NONE.
     */
    private CACHE cache;

    /**
     * Any of the three may return null. Null post params and null headers fall back to Volley's
     * defaults, and null get params add no query string.
     */
    public abstract Map<String,String> getPostParams();
    public abstract Map<String,String> getInputHeaders();
    public abstract Map<String,String> getGetParams();

    public ServiceBase(Context context, ServiceListener listener, ServiceAction action, int method, String url, boolean base,CACHE cache) {
        this.serviceListener=listener;
        this.serviceAction =action;
        // The action is set on the response here and is also passed to ServiceParser.parse, which
        // chooses how to parse the body by it.
        this.serviceResponse.setAction(serviceAction);
        this.serviceMethod =method;
        this.serviceUrl =url;
        this.context=context;
        serviceResponse.setBaseLoading(base);
        // The progress indicator starts here in the constructor, before run. It ends in
        // parseNetworkResponse or in onErrorResponse.
        progress=new CustomProgress(this.context);

        progress.execute("");
        this.cache=cache;
    }

    /**
     * Field initializers run at construction, so the logged time includes any gap before run.
     */
    private long start=System.currentTimeMillis();
    public void createRequest(){
        // Only GET and DELETE get a query string; other methods send getPostParams as the body.
        // makeUrl rewrites serviceUrl, so a second call would append the parameters again.
        if(serviceMethod == Method.GET || serviceMethod == Method.DELETE)
            makeUrl();
        // The anonymous subclass overrides parsing, headers and params, so Volley calls back into
        // this instance's abstract methods when it sends the request, not when the request is
        // built.
        request=new StringRequest(serviceMethod,serviceUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("2359","time:: "+(System.currentTimeMillis()-start));
             // The result code here is 200 if parsing worked or 9990 if it threw. Both cases
             // arrive at this listener.
             serviceListener.onCompleted(serviceResponse);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley reports errors without calling parseNetworkResponse, so the progress is
                // flagged as ended here as well.
                progress.setEnd(true);
                String responseBody = "";
                Log.d("2359","url::"+serviceMethod+"::"+serviceUrl);
                // When the server replied, the message and code come from its JSON body. With no
                // reply, 9991 covers both a lost connection and any other failure.
                if(error != null && error.networkResponse != null){
                    try{
                        // The error body is always decoded as UTF-8, whereas the success path uses
                        // the charset from the response headers.
                        responseBody = new String(error.networkResponse.data, "utf-8");
                        Log.d("2359","error:: "+error.networkResponse.statusCode+" :: "+responseBody);

                        parseError(responseBody, error);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }else if (error instanceof NoConnectionError){
                    serviceResponse.setMessage("The internet connection is lost");
                    serviceResponse.setResultCode(9991);
                } else {
                    serviceResponse.setMessage("Failed to perform action");
                    serviceResponse.setResultCode(9991);
                }

                Log.d("2359","serviceResponse "+(serviceResponse==null));
                // Every branch ends here, so the listener gets exactly one onCompleted per
                // request, whether the call failed or succeeded.
                serviceListener.onCompleted(serviceResponse);
            }
        }){
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {

                // This runs on Volley's worker thread before delivery, so the ServiceParser work
                // happens off the main thread.
                progress.setEnd(true);
                Response<String> superResponse;

                try{
                    // parseCharset reads the charset from Content-Type and falls back to
                    // ISO-8859-1 when none is given.
                    String json = new String(response.data,HttpHeaderParser.parseCharset(response.headers));
                    Log.d("2359","url::"+serviceMethod+"::"+serviceUrl);
                    Log.d("2359", "response:: "+json);
                    // If parse throws, setData is never reached, so the response data keeps
                    // whatever it held before and only the 9990 code is set.
                    serviceResponse.setData(new ServiceParser().parse(context, serviceAction, json));
                    serviceResponse.setResultCode(200);

                    // NONE keeps Volley's header-driven caching. Any other value caches by the
                    // fixed times in parseIgnoreCacheHeaders.
                    if(cache.equals(Const.CACHE.NONE))
                        superResponse=super.parseNetworkResponse(response);
                    else
                        superResponse=Response.success(json, parseIgnoreCacheHeaders(response));
                }catch(Exception exc){
                    // A parser failure still reaches onResponse rather than the error listener;
                    // only the 9990 code tells the two apart.
                    exc.printStackTrace();
                    serviceResponse.setResultCode(9990);
                    // The superclass decodes the body again and applies header-driven caching, so
                    // Volley still treats the request as a success.
                    superResponse=super.parseNetworkResponse(response);
                }

                return superResponse;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers=getInputHeaders();
                // When a subclass returns null, Volley's default headers are used.
                return headers!=null ? headers : super.getHeaders();
            }

            // For a POST request, Volley form-encodes this map as the request body.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Request has its own getPostParams (which calls getParams), so the outer one is named.
                Map<String, String> params = ServiceBase.this.getPostParams();

                if (params != null)
                    Log.d("2359","not null:: "+params.keySet().toString());
                else
                    params = super.getParams();

                return params;
            }
        };

        // A 10 s timeout with zero retries means a single attempt, after which onErrorResponse
        // runs.
        request.setRetryPolicy(
                new DefaultRetryPolicy(
                        10*1000,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * createRequest must run before the request is queued, because it is what assigns request.
     */
    public void run(){
        createRequest();
        NetsApplication.getInstance().addToRequestQueue(request,"2359Http");
    }

    /**
     * Expects {"error":{"message":..,"data":[..]},"error_code":n}, and a missing error_code yields
     * 0. A body that is not JSON throws at the first line and the caller catches it, so no message
     * or code is set here.
     */
    private void parseError(String json, VolleyError error)throws Exception{
        JSONObject jsonBody=new JSONObject(json);
        JSONObject jsonError=jsonBody.optJSONObject("error");

        if(jsonError!=null){
            // optString with no fallback gives "" when message is missing, and optJSONArray gives
            // null when data is missing or is not an array.
            serviceResponse.setMessage(jsonError.optString("message"));
            serviceResponse.setErrorData(jsonError.optJSONArray("data"));
        }else{
            serviceResponse.setMessage("Unknown Error");
            serviceResponse.setErrorData(null);
        }
        // error_code is read from the top level next to error, not from inside it. For example,
        // {"error":{...},"error_code":401} sets the code to 401.
        serviceResponse.setResultCode(jsonBody.optInt("error_code"));
    }

    /**
     * Appends the subclass's GET parameters to serviceUrl in the map's iteration order. For
     * example, entries page=2, f="null" and q="a b" turn a URL u into u?page=2&q=a%20b. A map with
     * no usable entries leaves the URL unchanged.
     */
    private void makeUrl(){
        try{
            StringBuilder url=new StringBuilder(serviceUrl);
            Map<String,String> params=getGetParams();
            // Counts the pairs actually appended, not the map entries, so a skipped first entry
            // does not produce a leading '&'.
            int paramCount = 0;
            if(params!=null){

                for(Map.Entry<String, String> entry : params.entrySet()){
                    // Null values and the literal string "null" are left out of the URL.
                    if(entry!=null && entry.getValue()!=null && !entry.getValue().equals("null")){
                        if(paramCount>0)
                            url.append("&");
                        else
                            url.append("?");
                        // URLEncoder turns spaces into '+', and the replace changes that to %20,
                        // so "All Deals" becomes "All%20Deals". A literal '+' is already encoded
                        // as %2B and is not affected. Keys keep URLEncoder's '+'.
                        url.append(URLEncoder.encode(entry.getKey(),"UTF-8")).append("=").append(URLEncoder.encode(entry.getValue(),"UTF-8").replace("+", "%20"));
                        paramCount++;
                    }
                }
            }
            // serviceUrl is assigned only after the loop, so if encoding throws, the URL stays
            // without any parameters.
            this.serviceUrl=url.toString();
        }catch(Exception exc){
        }
    }

    /**
     * Builds the cache entry for every mode other than NONE. It keeps the body, ETag, server Date
     * and headers so that Volley can revalidate later, but measures both expiry times from the
     * local clock.
     */
    private Cache.Entry parseIgnoreCacheHeaders(NetworkResponse response) {
        long now = System.currentTimeMillis();

        Map<String, String> headers = response.headers;
        long serverDate = 0;
        long softExpire = 0;
        long ttl = 0;
        String serverEtag = null;
        String headerValue;

        // serverDate stays 0 when the server sends no Date header.
        headerValue = headers.get("Date");
        if (headerValue != null) {
            serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
        }

        serverEtag = headers.get("ETag");

        final long cacheHitButRefreshed = 10 * DateUtils.SECOND_IN_MILLIS; // after 10 seconds the cache is still hit, but also refreshed in background
        // The server's Cache-Control is not consulted. THREE_HOURS gives 10800 s; any other
        // non-NONE value gives 3600 s.
        final long cacheExpired = (cache.equals(Const.CACHE.THREE_HOURS) ? 10800 : 3600) * DateUtils.SECOND_IN_MILLIS; // cache expires after 3 hours or 1 hour
        // For the first 10 s, a hit is served from cache with no refresh.
        softExpire = now + cacheHitButRefreshed;
        // Example with THREE_HOURS and a response at time t: until t+10 s a hit is served from
        // cache alone, until t+10800 s it is served from cache and refreshed in the background,
        // and after that it is fetched fresh.
        ttl = now + cacheExpired;

        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.etag = serverEtag;
        entry.softTtl = softExpire;
        entry.ttl = ttl;
        entry.serverDate = serverDate;
        entry.responseHeaders = headers;

        return entry;
    }
}
