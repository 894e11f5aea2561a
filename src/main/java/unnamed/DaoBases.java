/*
 * Holds empty abstract base classes that the data-access classes extend; ProductBase alone carries
 * anything, the BaseColumns column-name constants inherited by its subclasses.
 */
package unnamed;

import android.provider.BaseColumns;

public class DaoBases {

    public static abstract class CartBase {
    }

    public static abstract class ProductBase implements BaseColumns {
    }

    public static abstract class ProfileBase {
    }

    public static abstract class CouponBase {
    }

    public static abstract class SpecialOfferBase {
    }

    public static abstract class ReviewBase {
    }

    public static abstract class WishlistBase {
    }

    public static abstract class SendFeedbackBase {
    }

    public static abstract class OrderBase {
    }

    public static abstract class AddressBase {
    }
    public static abstract class CategoryBase{
    }
}
