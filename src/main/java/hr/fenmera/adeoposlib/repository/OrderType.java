/*
 * Sort direction for ResultOrder; the repositories treat any non-ASCENDING value as descending.
 */
package hr.fenmera.adeoposlib.repository;

public enum OrderType {
	ASCENDING,
	DESCENDING,
}
