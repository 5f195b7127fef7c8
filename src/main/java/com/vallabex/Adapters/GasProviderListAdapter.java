/*
 * Binds a list of station offers for one fuel to RecyclerView rows. onCreateViewHolder inflates a
 * row and caches its four views in a ViewHolder, and onBindViewHolder fills them from the list
 * element at that position. The list is held by reference, so the caller changes it and then
 * notifies the adapter. The fuel label is the same on every row.
 */
package com.vallabex.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.vallabex.POJO.Provider_details;
import com.vallabex.R;

import java.util.List;

/** One row per provider of the given list, read at bind time so that sorting shows at once. */
public class GasProviderListAdapter extends RecyclerView.Adapter<GasProviderListAdapter.ViewHolder> {
	private final List<Provider_details> providers;
	private final Context context;
	private final String fuelName;

	public GasProviderListAdapter(List<Provider_details> providers, Context context, String fuelName) {
		this.providers = providers;
		this.context = context;
		this.fuelName = fuelName;
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		final ImageView logo;
		final TextView name, price, fuel;

		ViewHolder(View row) {
			super(row);
			logo = row.findViewById(R.id.img_provider_logo);
			name = row.findViewById(R.id.txt_provider_name);
			price = row.findViewById(R.id.txt_provider_price);
			fuel = row.findViewById(R.id.txt_provider_fuel);
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because the RecyclerView adds the row itself; passing the parent
		// still lets the row's layout params resolve.
		return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.provider_row, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		Provider_details provider = providers.get(position);
		holder.name.setText(provider.getProvider_name());
		// The price string is shown as stored with a dollar sign in front, so "2.95" becomes
		// "$2.95".
		holder.price.setText("$" + provider.getPrice());
		holder.fuel.setText(fuelName);
		// Picasso loads the logo off the main thread and shows the pump icon both while loading
		// and if the load fails; calling into() on a recycled holder replaces that view's earlier
		// request.
		Picasso.with(context).load(provider.getLogo()).placeholder(R.drawable.gas_pump_icon)
				.error(R.drawable.gas_pump_icon).into(holder.logo);
	}

	@Override
	public int getItemCount() {
		return providers.size();
	}
}
