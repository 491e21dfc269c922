/*
 * Aggregates quantity and total per resource across the given receipts. It does this once for all
 * receipts, and once per user for receipts whose payment type's root id matches a fixed constant.
 * Both passes run in the constructor and key items by resource id, merging repeats into one
 * ResourceRecapDataHoder and skipping items without a resource id. Results come out as a sorted
 * list, a per-user map of sorted lists, and a grand total.
 */
package hr.fenmera.adeoposlib.calculator;

import hr.fenmera.adeoposlib.dao.generated.PosUser;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.dao.generated.ReceiptItem;
import hr.fenmera.adeoposlib.util.comparator.ReceiptDateTimeReceiptNumberOrderComparator;
import hr.fenmera.adeoposlib.util.comparator.ResourceRecapDataHoderComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResourcesRecapitulation {

	private List<ResourceRecapDataHoder> resourceRecapDataHoderList;
	/**
	 * Keyed by the PosUser objects themselves, so lookups depend on PosUser's equals and hashCode.
	 */
	private Map<PosUser, List<ResourceRecapDataHoder>> resourceRecapByUserDataHoderMap;
	/**
	 * Sum of item totals over every item with a resource id in all receipts; the per-user pass
	 * does not add to it.
	 */
	private double total = 0d;

	public ResourcesRecapitulation(List<Receipt> receipts, List<PosUser> posUsers) {
		super();
		this.calculateResourcesRecapitulation(receipts);
		this.calculateResourcesByUsersRecapitulation(receipts, posUsers);
	}

	public List<ResourceRecapDataHoder> getResourceRecapDataHoderList() {
		return resourceRecapDataHoderList;
	}

	public Map<PosUser, List<ResourceRecapDataHoder>> getResourceRecapByUserDataHolderMap() {
		return resourceRecapByUserDataHoderMap;
	}

	public double getTotal() {
		return total;
	}

	private void calculateResourcesRecapitulation(List<Receipt> receipts) {
		Map<Object, ResourceRecapDataHoder> recapDataHolderMap = new HashMap<Object, ResourceRecapDataHoder>();

		// Sorts the caller's list in place, so the caller sees the receipts reordered after
		// construction.
		Collections.sort(receipts, new ReceiptDateTimeReceiptNumberOrderComparator(true));
		for (Receipt r : receipts) {
			for (ReceiptItem ri : r.getReceiptItemList()) {
				if (ri.getResourceId() != null) {
					// The first item of a resource creates the holder with that item's name; later
					// ones only add quantity and total. Example: 2 at 10.00 then 1 at 2.50 gives
					// qty 3, total 12.50.
					if (!recapDataHolderMap.containsKey(ri.getResourceId())) {
						recapDataHolderMap.put(ri.getResourceId(),
								new ResourceRecapDataHoder(ri.getResourceName(), ri.getQty(), ri.getTotal()));
					} else {
						ResourceRecapDataHoder recapDataHolder = recapDataHolderMap.get(ri.getResourceId());
						recapDataHolder.setQty(recapDataHolder.getQty() + ri.getQty());
						recapDataHolder.setTotal(recapDataHolder.getTotal() + ri.getTotal());
						recapDataHolderMap.put(ri.getResourceId(), recapDataHolder);
					}
					this.total += ri.getTotal();
				}
			}
		}
		// The map's unordered values are copied and then ordered by
		// ResourceRecapDataHoderComparator.
		this.resourceRecapDataHoderList = new ArrayList<ResourceRecapDataHoder>(recapDataHolderMap.values());
		Collections.sort(this.resourceRecapDataHoderList, new ResourceRecapDataHoderComparator());
	}

	private void calculateResourcesByUsersRecapitulation(List<Receipt> receipts, List<PosUser> posUsers) {
		this.resourceRecapByUserDataHoderMap = new HashMap<PosUser, List<ResourceRecapDataHoder>>();
		for (PosUser posUser : posUsers) {
			// A fresh map per user keeps each user's figures separate.
			Map<Object, ResourceRecapDataHoder> recapDataHolderMap = new HashMap<Object, ResourceRecapDataHoder>();
			Collections.sort(receipts, new ReceiptDateTimeReceiptNumberOrderComparator(true));
			for (Receipt r : receipts) {
				// Only this user's receipts whose payment type root id equals the constant
				// contribute.
				if (r.getPaymentType().getRootIntegrationId().equals("2248f00a-3e9c-4ca9-b7c7-672a09edc99f")
						&& r.getPosUser().getIntegrationId().equals(posUser.getIntegrationId())) {
					for (ReceiptItem ri : r.getReceiptItemList()) {
						if (ri.getResourceId() != null) {
							if (!recapDataHolderMap.containsKey(ri.getResourceId())) {
								recapDataHolderMap.put(ri.getResourceId(),
										new ResourceRecapDataHoder(ri.getResourceName(), ri.getQty(), ri.getTotal()));
							} else {
								ResourceRecapDataHoder recapDataHolder = recapDataHolderMap.get(ri.getResourceId());
								recapDataHolder.setQty(recapDataHolder.getQty() + ri.getQty());
								recapDataHolder.setTotal(recapDataHolder.getTotal() + ri.getTotal());
								recapDataHolderMap.put(ri.getResourceId(), recapDataHolder);
							}
						}
					}
				}
				// A user with no matching items never gets a map entry, so callers must allow a
				// missing key; the list is rebuilt after each receipt, so the last put covers them
				// all.
				if (!recapDataHolderMap.isEmpty()) {
					List<ResourceRecapDataHoder> userResourceRecapList = new ArrayList<ResourceRecapDataHoder>(
							recapDataHolderMap.values());
					Collections.sort(userResourceRecapList, new ResourceRecapDataHoderComparator());
					this.resourceRecapByUserDataHoderMap.put(posUser, userResourceRecapList);
				}
			}
		}
	}
}
