package app.base;

import android.content.Context;
import android.os.AsyncTask;

import app.communication.CommunicationResult;
import app.communication.DataException;
import app.communication.ErrorAction;
import app.communication.RequestCache;
import app.log.Logger;
import app.res.StringRes;

import com.belroren.mcommons.activity.AuthenticationActivity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Utility helper implementation for making service calls from component hosts.
 */
public class RequestManager {

	public static RequestManager instance;

	/** Number of tagged requests in progress */
	public final static AtomicInteger requestCounter = new AtomicInteger();
	
	public RequestCache cache = new RequestCache();
	
	/**
	 * Created lazily; synchronized so that concurrent first calls share one instance.
	 */
	public synchronized static RequestManager getInstance() {
		if (instance == null) {
			instance = new RequestManager();
		}
		return instance;
	}
	
	/**
	 * Send a request to the web service without blocking the current thread.
	 * 
	 * @param target view host that will be used for broadcasting generated events. 
	 * @param executeNow whether the action of the first error cached for the request
	 * is run instead of invoking the host's method.
	 * @param state a non-null string will be sent to host as an indication 
	 * of a request start.
	 * @param parameters invocation parameters 
	 */
	@SuppressWarnings("unchecked")
	public synchronized void sendRequest(ComponentHost target, 
									Boolean executeNow, 
									String state,
									Object... parameters) {
		RequestTask task =  new RequestTask(target, executeNow, state, parameters);
		// execute runs tasks one after another on the AsyncTask serial executor, while
		// sendRequestOnExecutor lets them run in parallel.
		task.execute();
	}

	/**
	 * Send a request to the web service without blocking the current thread
	 * using the executor {@link AsyncTask#THREAD_POOL_EXECUTOR}
	 * 
	 * @param target view host that will be used for broadcasting generated events. 
	 * @param executeNow whether the action of the first error cached for the request
	 * is run instead of invoking the host's method.
	 * @param state a non-null string will be sent to host as an indication 
	 * of a request start.
	 * @param parameters invocation parameters 
	 */
	public synchronized void sendRequestOnExecutor(ComponentHost target, 
									Boolean executeNow, 
									String state,
									Object... parameters) {
		RequestTask task =  new RequestTask(target, executeNow, state, parameters);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Runs the host's call preparation on a background thread.
	 * 
	 * @param target host that will generate events 
	 * @param parameters invocation parameters
	 */
	public synchronized void submit(ComponentHost target, Object... parameters) {
		// The target and the whole parameter array go in as two items, and SubmitTask reads them
		// back by position.
		new SubmitTask().execute(target, parameters);
	}

	/**
	 * Sends the method's result to the host.
	 * An error event is only generated when the response has errors and <b>no</b> data.
	 */
	public void handleResponse(ComponentHost target, 
								int requestId, 
								CommunicationResult response) {
		
		if (response == null) {
			Logger.warn("RequestsHandler", "Communication response is null");
			return;
		} 
		
		List<DataException> errors = response.getErrors();
		Object data = response.data;
		
		// Data takes precedence: a response with both data and errors is still delivered as
		// success with code -2. Otherwise only the first error is reported.
		if (errors.isEmpty() || data != null) {
			target.notifyState(-2, requestId, data);
		} else {
			
			Context ctx = target.getContext();
			DataException error = errors.get(0);
			BaseApplication application = (BaseApplication)ctx.getApplicationContext();
			
			// Errors are dropped while the application is not visible, and nothing is cached for
			// them.
			if (!application.visible) {
				return;
			}

			// error codes 11 and 12 are not reported while authentication is required
			if (error.errorCode == 11 || error.errorCode == 12) {
				if (application.requiresAuthentication()) {
					return;
				}
			}

			error = errors.get(0);
			int messageId = target.processMessage(requestId, error);
			ctx = target.getContext();
			String message = error.resolveMessage(ctx, BaseApplication.currentActivity instanceof AuthenticationActivity);
			boolean hasAction = error.source != null;
			String actionString = null;

			// Only action codes 1, 2 and 3 are accepted; any other code throws on the main thread.
			if (error.source != null) {
				int action;
				switch (error.source.actionCode) {
				case 2:
					action = StringRes.action_retry_insert;
					break;
				case 1:
					action = StringRes.action_retry;
					break;
				case 3:
					action = StringRes.action_exit;
					break;
				default:
					throw new IllegalArgumentException("Action code is not valid");
				}
				actionString = ctx.getString(action);
			}
			
			// The whole error list is stored under the request id, so a later cacheable request
			// with the same id can run the first error's action.
			synchronized (cache) {
				cache.store.put(requestId, errors);
				cache.store.commit();
				Logger.trace();
			}
			target.sendEvent(-3, requestId, 
							message, hasAction, actionString, messageId);
		}
		
	}
	
	/**
	 * Auxiliary task that runs the service submit on a background thread.
	 */
	public static final class SubmitTask extends AsyncTask<Object, Void, Void> {
		
		@Override
		public Void doInBackground(Object[] objects) {
			ComponentHost host = (ComponentHost)objects[0];
			Object[] args = (Object[])objects[1];
			// when called, services may run on a background thread
			if (args != null) {
				host.prepareCall(args);
			} else {
				Logger.error("RequestsHandler", "Submit parameters are empty");
			}
			return null;
		}
		
		@Override
	    public void onPostExecute(Void result) {
			SessionExecutionManager.endOperation();
	    }
		
		@Override
		public void onPreExecute() {
			SessionExecutionManager.beginOperation();
		}
		
	}
	
	/**
	 * Auxiliary task that runs the service method on a background thread.
	 */
	public final class RequestTask extends AsyncTask<Object, Void, Void> {
	
		public int requestId;
		public CommunicationResult response;
		public final ComponentHost target;
		public final Boolean cacheable;
		public final String tag;
		public final Object[] params;
		public final boolean silent;
	    
	    public RequestTask(ComponentHost target, Boolean cacheable, String tag, Object[] params) {
			this.target = target;
			this.cacheable = cacheable;
			this.tag = tag;
			this.params = params;
			this.silent = false;
		}
	    
	    @Override
	    public Void doInBackground(Object[] unused) {
	    		
	    		requestId = -1;
	    		
	    		// cacheable is a Boolean that is unboxed here, so null throws.
	    		if (cacheable) {
	    			
	    			if (params[0] != null) {
	    				
	    				requestId = (Integer)params[0];
	    				List<DataException> errors;
	    				
	    				// params[0] must be the integer request id. If it is null, requestId stays
	    				// at -1 and response stays null, which handleResponse logs and ignores.
	    				synchronized (cache) {
	    					Logger.trace();
	    					errors = cache.store.get(requestId, null);
	    					if (errors == null) {
	    						errors = Collections.emptyList();
	    					}
	    				}
	    				
	    				// run the action of the first cached error
	    				ErrorAction action = errors.isEmpty() ? null : errors.get(0).source;
	    				CommunicationResult result;
	    				if (action != null) {
	    					try {
	    						result = (CommunicationResult) action.perform();
	    					} catch (ClassCastException ex) {
	    						Logger.exception("RequestsHandler", ex.getMessage(), ex);
	    						result = null;
	    					}
	    				} else {
	    					result = null;
	    				}
	    				
	    				synchronized (cache) {
	    					// The cached entry is removed whether or not an action ran, so a
	    					// cached error's action runs at most once.
	    					cache.store.remove(requestId);
	    					cache.store.commit();
	    					Logger.trace();
	    				}
	    				response = result;
	    				
	    			}
	    			
	    		} else {
	    			
		    		if (params[0] != null) {
		    			
		    			requestId = (Integer)params[0];
		    			
		    			// when called, services may run on a background thread
		    			response = target.invokeMethod(params);
		    			
		    		}
	    		}
	    		
	    		return null;
	    }
		
		@Override
		public void onPostExecute(Void result) {
			
			// While other operations are still running, the response is not handed to the host.
			if (!silent) {
				SessionExecutionManager.endOperation();
				if (SessionExecutionManager.isBusy()) {
					if (tag != null) {
						requestCounter.decrementAndGet();
					}
					return;
				}
			}

			ComponentHost host = target;
			// A target that is not ready passes the result to its root host instead.
			if (!host.isReady()) {
				host = host.getRootHost();
			}
			
			// the request is finished and no more request are processing
			// notify component host that the request is completed
			if (tag != null && requestCounter.decrementAndGet() == 0) {
				host.setState(-2);
			}
         
			handleResponse(host, requestId, response);
		}
		
		@Override
		public void onPreExecute() {
			
			// Cancelling here makes AsyncTask call onCancelled instead of onPostExecute, so no
			// beginOperation is left without its endOperation.
			if (!silent && SessionExecutionManager.isBusy()) {
				Logger.trace();
				cancel(false);
				return;
			} 
			
			// Silent tasks skip both the busy check and session counting.
			if (!silent) {
            SessionExecutionManager.beginOperation();
         }

			if (tag != null) {
            requestCounter.incrementAndGet();
				target.sendEvent(-2, -1, tag);
			}
		}
	    
	    public RequestTask(ComponentHost target, Boolean cacheable, String tag, Object[] params, boolean silent) {
	    		this.target = target;
	    		this.cacheable = cacheable;
	    		this.tag = tag;
	    		this.params = params;
	    		this.silent = silent;
	    }
		
	}

	/**
	 * Auxiliary task that runs the service save on a background thread.
	 */
	public static final class SaveTask extends AsyncTask<Object, Void, Void> {

		public int requestId;
		public CommunicationResult response;
		public final ComponentHost target;
		public final Object[] params;

		public SaveTask(ComponentHost target, Object[] params) {
			this.target = target;
			this.params = params;
		}

		@Override
		public Void doInBackground(Object[] unused) {
			// Null or empty parameters throw on the background thread.
			if (params == null || params.length == 0) {
				throw new IllegalArgumentException("save parameters can't be null, a request type (integer) is required");
			}
			if (params[0] != null) {
				requestId = (Integer)params[0];
				response = target.queryResult(params);
			}
			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			SessionExecutionManager.endOperation();
			if (!SessionExecutionManager.isBusy()) {
				ComponentHost host = target;
				if (!host.isReady()) {
					host = host.getRootHost();
				}
				// Only the data is forwarded: errors in a save response raise no error event, and
				// nothing is sent while other operations are busy.
				if (response != null) {
					host.notifyState(-2, requestId, response.data);
				}
			}
		}

		@Override
		public void onPreExecute() {
			SessionExecutionManager.beginOperation();
		}

	}
	
}
