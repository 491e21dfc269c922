package eu.zentadex.hr.model;

/** Oznaka slijednosti računa po poslovnom prostoru. */
public enum OznakaSlijednosti {

   /** za svaku novu naplatnu napravu brojač počinje od 1 */
   N,

   /** koriti isti brojač koji je za poslovni prostor */
   P;
}
