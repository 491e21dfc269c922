package hr.fenmera.adeopos.integration.api.model;

/**
 * base class für konkrete ApiRequestData typen
 *
 */

public class ApiRequestData {

}
