/*
 * Declares the filtered lookup and the insert-or-replace save that FiscalReqRespRepository
 * implements.
 */
package hr.fenmera.adeoposlib.repository;

import hr.fenmera.adeoposlib.dao.generated.FiscalReqResp;
import hr.fenmera.adeoposlib.repository.filter.FiscalReqRespFilter;

import java.util.List;

public interface IFiscalReqRespRepository {

    List<FiscalReqResp> find(FiscalReqRespFilter filter);
    FiscalReqResp saveOrUpdate(FiscalReqResp fiscalReqResp);
}
