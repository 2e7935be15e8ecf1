package app.ui.adapter;

/**
 * Callback that receives the chosen value.
 */
public interface ItemCallback<T>
{
	void onSelected( T param );
}
