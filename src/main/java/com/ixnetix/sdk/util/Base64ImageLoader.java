/*
 * Turns two embedded Base64 strings into Bitmaps on demand, keyed by the ImageName enum. load
 * picks the string for the requested constant and decodes it once through base64StringToBitmap. It
 * keeps the result in a per-instance field, so later calls on the same loader return the same
 * Bitmap object, while separate loader instances each decode and hold their own copies.
 */
package com.ixnetix.sdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class Base64ImageLoader {
    /**
     * Each constant is paired with one string constant and one cache field in load, and a constant
     * without a matching case gets null from load.
     */
    public enum ImageName {
        VOLUME,
        MUTE
    }

    private static final String BASE_64_STR_VOLUME =
            "iVBORw0KGgoAAAANSUhEUgAAABgAAAAYCAYAAADgdz34AAAABHNCSVQICAgIfAhkiAAAA4RJREFUSIntVE9II1cc/uVlZvIymcmYmUQn0kPEJs2AmssWCkKZpT1oK1II0koCGTCyEPemDAEFUygqXurF4J7qoQchLXShSy0U1r21tAsKPVjwILiHgFXX/NFJeJPXy46N7kY8lEKhH/xgeO+b7/v9vnnzAP7Hv4lMJjOVSqXeal9z3/HF4UQi8dHe3t7zTpy5ubmPZVneQgi9z/P8V4eHhy0AAHQXcb/fv61pmtqJYxgG7uvrexaLxXaj0eg9TdNmnb1bDVKp1LAoituxWEzgeb5TA18CwA+lUslqNpvZQCBAuru784ZhdN1qkE6nk4FAYDsajQoY446dJxKJkXg8rsdisQfT09PPLcvaUhSlS5blVEeDdDqdVBRlyxGnlEKr1brGmZyczGxubloY43QoFAJZlhcMw8BnZ2cbGGPgef4zAAAmm83qPM8/dbv//t4Mw0Bvby+wLHslTAi52s/lcosMwxSmpqZwLpd7VCwWv1cUZcyyrA9M03yytrb2p8/ne88wDMwIggDhcBi8Xu+1DhFC17puf45EIjterxeOjo4eAsCj09PTb/x+/5goih8CwJPLy8ufGYYZC4VCcUQIAUrpa2Xb9rVqNzBN81mj0diXJGlgdnY2eH5+vtdsNsHtdkcAABqNxguEEHg8ni4EAK+JvanaIwIAODk5KbMsCyzLCtVq9eXFxQVwHNcFAFCr1cqEECCEACKE3MmgfQJd15lKpRIHAIIxLluWpTabTQCA8qsJIg4fOfnexcSBqqoPMMYqQminUChYtm0PI4SAUvr7qwPxNqUUXC5XmZFl+WVPT89O+1mv1+sDlUolSCm9WmuPSNO0cjAYJPV6vQAAQCk1PB4P2Lb9k67r2OVy3Wu1WrXl5eV9ZmlpaRcA7rfnWywW3/H5fDvValV1Rm2PaHFx8dv19XXNNM2D8fHxjCRJAwzD7M7Pz/+STCaTHMdhl8v13VVEN5HL5f5gWVYXRfGFI37zR5uZmTmYmJgQVFVdC4fDQCnNAwAghB5KkgSEkK87GjgmDMO8KwjC/s0JHJRKpdrg4GA2GAx+kc/nfxwdHf1UkiSd47gDSuljAABXJwMHq6urqtvtfnp8fLy1srLyeSfeyMhIRBTFXzVNC3Ic98nCwsLjWydwYJpm2bbt+4qi/HYbr7+/v2doaAgLgrDpiP/j2NjYSBQKhTdfvf9Z/AVdJ79sKOaKhgAAAABJRU5ErkJggg==";

    private static final String BASE_64_STR_MUTE =
            "iVBORw0KGgoAAAANSUhEUgAAACAAAAAgCAYAAABzenr0AAAABHNCSVQICAgIfAhkiAAABEdJREFUWIXtlk9MI1Ucx39v/k87r3+mjSEdKZ0qFxMOmxgN3PAGByArVNKYUMKamo0rcJEmu65zEAyuJoQYsRcSEmNIDxs9rGfjevFAVvGAByBm05SCMFRJh06n88bT1NLlz/6pfw58k3eZ3+/3fp/3fr/33gBc6lL/segnDdA0jVIUZai7u3trbW2NPCsA9aT+29vbU16vdxkA2GdNDgDAPK6jpmnU1tbWuz6fb1ZRFNs0zVbkf2wAanNzc8rv938Yj8cFlmXLsiz/OwCpVEqwLGsKY/yBqqqCJElQrVZbkvxCgL6+Pr5Wq83JsnwjGo0ykiQBQggcx2kpABoZGREqlQpqNPh8PgYAbgeDwclYLEZ5PJ56ckJOb/5UKiW0t7e/StP0fU3TTjhlMpmYqqpqMBj8PpFI2HWAZDKpiqL4TTgcVpsn5HleUBSFEgQBAAAIIYAQAkII7OzsnPCdmJiQEUKf5fP5IULI+wDwqWubnp5+Udf1XLFYjMXj8SnHcb5CCNUAAJhQKIRkWeYxxl6KOnkqEULAMEw9ufutuQS5XI4uFArTe3t7b1AURRWLxdnx8XGzo6Pj83K5/IJhGCuBQOAKTdOg6/pHc3Nz6wDwk1sCAABgWRaaAVw1bjlCCGzbPmFPJBL2ysrKXYxxUtf1OEVR/O7u7p18Pi96vd7Xg8HgK5IkAcMwDsb4u66urof1EpimCY7jPDLpeTqtCcfGxh6srq5eJYTcAwCFZVnBsqyPWZYFURSBpmni9/vvqqo62dPTo7txlLtCF+KiQQg5E3Z0dPRnnueHJEn6TRAEwBgDx3FACCEY41w0Gn2nt7d3vzGGcQFs2z6zBI1ym/Asra+vHwCAHgqFYgAAlmWBruvO5ubmg3w+/3uzfx3gvEmbdZZvJpOJlUqlL71e7xV3Vy3LAsdx6MPDw9sHBwdHALDUGEO5PeAGuMOFOmuclnx/f3+F47gejDFiWZa0tbX9EAgEDnmeh0Ag4CWEfDI8PHwNAOp3DiNJUi0UCj2UZRkQ+vsusm2bMQxDMQyDa2w69xQ0l4vjOFVRlJdt2waapsHv99+LRCLXK5VKuyzLuWq1+jzDMB6apt/MZrNfp9PpfQAAxrKsAsb4miiKJ55XmqYZx3HeJoRcNwyDcSHcHmgGGBgY+HFjY2NW1/WbLMveD4fD6f7+/h0AyC8sLFyNRCLfEkL+AIAbbnJo3IrTtLi4yFMUdcc0zbRhGJx7E1YqlTLHcc9pmmY0+mezWVZRlNds2/5lcHCw0GhbXl5+SRAEkkwmf238fi4AAMD8/Dz2+Xy3jo+PJ4+OjnjHccA0zTLP848API0uPHczMzNHFEXdYhjmPUmS/jzvMfpHAAAA0um0xfP8Ek3TNyVJqiCEoFAoXBzYKgAXolQqfcGy7AzG2PT5fBeWr6UAAACaptVEUVzyeDxvdXZ2tu636CnUktVf6n+hvwCSDPsm6Xbo0QAAAABJRU5ErkJggg==";

    /**
     * Null until the first request for its image; also stays null if decoding returned null, in
     * which case the decode is tried again on the next call.
     */
    Bitmap mVolume;
    Bitmap mMute;

    /**
     * Passing null as name throws NullPointerException at the switch, because switching on an enum
     * reads the constant's ordinal.
     */
    public Bitmap load(ImageName name) {
        switch (name) {
            case VOLUME:
                if (mVolume == null) {
                    mVolume = base64StringToBitmap(BASE_64_STR_VOLUME);
                }
                return mVolume;
            case MUTE:
                if (mMute == null) {
                    mMute = base64StringToBitmap(BASE_64_STR_MUTE);
                }
                return mMute;
            // Only reached by a constant that has no case above, and such a constant gets null.
            default:
                break;
        }
        return null;
    }

    /**
     * Base64.decode throws IllegalArgumentException on malformed input, and
     * BitmapFactory.decodeByteArray returns null when the bytes are not a supported image format;
     * that null is returned to load unchanged.
     */
    private static Bitmap base64StringToBitmap(String base64str) {
        byte[] encodeByte = Base64.decode(base64str, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
    }
}
