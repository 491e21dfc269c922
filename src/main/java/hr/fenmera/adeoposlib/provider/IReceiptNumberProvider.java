package hr.fenmera.adeoposlib.provider;

public interface IReceiptNumberProvider
{

	String getReceiptNumberNext(int documentTypeId);
	String getReceiptFiscalNumberNext(int documentTypeId);
}
