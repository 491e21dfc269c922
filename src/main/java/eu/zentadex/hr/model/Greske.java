package eu.zentadex.hr.model;

import eu.zentadex.model.IError;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class Greske implements IError {

   @ElementList(inline = true, required = true)
   protected List<Greska> greske;

   /**
    * Vraća listu grešaka.
    * 
    * @return list grešaka
    */
   public List<Greska> getGreske() {
      // Created lazily, so callers always get a list and never null. Additions go straight into
      // the mapped field.
      if (greske == null)
         greske = new ArrayList<Greska>();
      return this.greske;
   }
   
   /**
    * Vraća tekstualnu predodžbu objekta.
    * 
    * @return tekstualna predodžba objekta
    */
   public String toString() {
      // Uses the list's toString, which uses each Greska's own format.
      return getGreske().toString();
   }

}
