/*
 * One print element holding text, layout and image values, built through the nested ItemBuilder.
 * The builder collects any subset of the eleven values through chained setters, and build() passes
 * the builder to the constructor, which copies every field across. Any value never set stays null,
 * so readers of an item must expect nulls for unused parts. After building, the item's own setters
 * can still change any value.
 */
package hr.fenmera.adeopos.integration.payment.card.xpos.request;

public class XPosPrintItem {
    private String content_uri;
    /**
     * Boxed Double, so it stays null when no width was given.
     */
    private Double width;
    private String delimeter;
    /**
     * Boxed Integer, so it can be null when no count was given.
     */
    private Integer count;
    private String left;
    private String center;
    private String alignment;
    private String font_size;
    private String type;
    private String content;
    private String image_64;

    /**
     * Copies each builder field into this item; the builder itself is not kept, so later builder
     * changes do not reach an item that is already built.
     */
    public XPosPrintItem(ItemBuilder builder) {
        this.content_uri = builder.content_uri;
        this.width = builder.width;
        this.delimeter = builder.delimeter;
        this.count = builder.count;
        this.left = builder.left;
        this.center = builder.center;
        this.alignment = builder.alignment;
        this.font_size = builder.font_size;
        this.content = builder.content;
        this.type = builder.type;
        this.image_64 = builder.image_64;
    }

    public String getContent_uri() {
        return content_uri;
    }

    public void setContent_uri(String content_uri) {
        this.content_uri = content_uri;
    }

    public Double getWidth() {
        return width;
    }

    public void setWidth(Double width) {
        this.width = width;
    }

    public String getDelimeter() {
        return delimeter;
    }

    public void setDelimeter(String delimeter) {
        this.delimeter = delimeter;
    }

    /**
     * Unboxes the Integer field to int, so count must have been set, by the builder or a setter,
     * before this is called.
     */
    public int getCount() {
        return count;
    }

    /**
     * Takes a primitive int; a call with an int argument resolves here, while an Integer argument
     * resolves to the overload further down.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public String getLeft() {
        return left;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    public String getCenter() {
        return center;
    }

    public void setCenter(String center) {
        this.center = center;
    }

    public String getAlignment() {
        return alignment;
    }

    public void setAlignment(String alignment) {
        this.alignment = alignment;
    }

    public String getFont_size() {
        return font_size;
    }

    public void setFont_size(String font_size) {
        this.font_size = font_size;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Integer overload, which also accepts null and so can clear the count.
     */
    public void setCount(Integer count) {
        this.count = count;
    }

    public String getImage_64() {
        return image_64;
    }

    public void setImage_64(String image_64) {
        this.image_64 = image_64;
    }

    /**
     * Mutable builder whose setters each store one value and return this, so calls can be chained;
     * a value set twice keeps the last one.
     */
    public static class ItemBuilder {
        private String content_uri;
        private Double width;
        private String delimeter;
        private Integer count;
        private String left;
        private String center;
        private String alignment;
        private String font_size;
        private String type;
        private String content;
        private String image_64;

        public ItemBuilder setContent_uri(String content_uri) {
            this.content_uri = content_uri;
            return this;
        }

        public ItemBuilder setWidth(Double width) {
            this.width = width;
            return this;
        }

        public ItemBuilder setDelimeter(String delimeter) {
            this.delimeter = delimeter;
            return this;
        }

        public ItemBuilder setCount(Integer count) {
            this.count = count;
            return this;
        }

        public ItemBuilder setLeft(String left) {
            this.left = left;
            return this;
        }

        public ItemBuilder setCenter(String center) {
            this.center = center;
            return this;
        }

        public ItemBuilder setAlignment(String alignment) {
            this.alignment = alignment;
            return this;
        }

        public ItemBuilder setFont_size(String font_size) {
            this.font_size = font_size;
            return this;
        }

        public ItemBuilder setContent(String content) {
            this.content = content;
            return this;
        }

        public ItemBuilder setType(String type) {
            this.type = type;
            return this;
        }

        public ItemBuilder setImage_64(String image_64) {
            this.image_64 = image_64;
            return this;
        }

        /**
         * Creates a new item from the builder's current state; the same builder can be called
         * again to produce more items with the same values.
         */
        public XPosPrintItem build() {
            return new XPosPrintItem(this);
        }
    }
}
