/*
 * Turns a reply's JSON string into the typed result for one eKasa function.
 */
package hr.fenmera.adeoposlib.provider.fiscalization.sk;

@FunctionalInterface
public interface EKasaServiceJsonParser<T> {
  T parse(String json);
}
