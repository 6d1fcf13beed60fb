package b.f.b;

/** Stand-in for the support library's colour helper (obfuscated as a_2): HSL to an ARGB colour. */
public final class a_2 {

    /**
     * hsl holds the hue in degrees, the saturation and the lightness, both 0 to 1. The colour is
     * opaque and each channel is clamped to 0 to 255, so a lightness over 1 stays white.
     */
    public static int a(float[] hsl) {
        float hue = hsl[0];
        float chroma = (1f - Math.abs(2f * hsl[2] - 1f)) * hsl[1];
        float lowest = hsl[2] - chroma / 2f;
        float second = chroma * (1f - Math.abs(hue / 60f % 2f - 1f));
        float red, green, blue;
        switch ((int) hue / 60 % 6) {
            case 0: red = chroma; green = second; blue = 0; break;
            case 1: red = second; green = chroma; blue = 0; break;
            case 2: red = 0; green = chroma; blue = second; break;
            case 3: red = 0; green = second; blue = chroma; break;
            case 4: red = second; green = 0; blue = chroma; break;
            default: red = chroma; green = 0; blue = second; break;
        }
        return 0xff000000 | channel(red + lowest) << 16 | channel(green + lowest) << 8 | channel(blue + lowest);
    }

    private static int channel(float value) {
        return Math.max(0, Math.min(255, Math.round(value * 255f)));
    }
}
