/*
 * Lists partners as one text line each, adding a label and the identification number when a number
 * is present. Each row's TextView is tagged with its Partner so click handlers can get the partner
 * back from the view.
 */
package hr.fenmera.adeopos.gui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeoposlib.dao.generated.Partner;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.util.List;

public class PartnerAdapter extends BaseAdapter {

	private final Activity ctx;
	private final List<Partner> partners;

	public PartnerAdapter(Activity context, List<Partner> partners) {
		this.ctx = context;
		this.partners = partners;
	}

	@Override
	public int getCount() {
		return partners.size();
	}

	@Override
	public Object getItem(int position) {
		return partners.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = ctx.getLayoutInflater();
		// A new row is inflated on every call; convertView is not reused.
		View rowView = inflater.inflate(R.layout.basic_list_item, null);
		TextView txtTitle = (TextView) rowView.findViewById(R.id.title);
		String partnerName = partners.get(position).getPartnerName();
		// A partner with a non-empty identification number shows as "name, " followed by the label
		// and the number with no space between them. Otherwise only the name is shown.
		txtTitle.setText(StringUtils.isNotEmpty(partners.get(position).getIdentificationNumber()) ?
				String.format("%s, %s%s", partnerName, ctx.getString(R.string.partner_property_h_oib),
						partners.get(position).getIdentificationNumber()) : partnerName
		);
		txtTitle.setTag(partners.get(position));
		return rowView;
	}
}
