/*
 * Pairs int arrays of identifier values with int constants that serve as zero-based positions into
 * such arrays, so callers can name one slot of an array instead of writing a bare number. There
 * are no methods: each array is built once when the class is initialized, while each int constant
 * is a compile-time constant that the compiler copies into any class that reads it, so changing
 * one of those values needs the reading classes recompiled. An index constant carries only a
 * position and no link to any particular array, so a constant and the array it is used with must
 * agree on entry order. Many constants share a value, so the same number picks different entries
 * depending on the array it is applied to.
 */
package app.res;

/**
 * Styleable attribute arrays and the attribute indices into them.
 */
public final class StyleableIds {
    /**
     * Eight entries, so only positions 0 through 7 are in range here, and reading position 8 or
     * higher throws ArrayIndexOutOfBoundsException. Like every array in this class, its values
     * rise strictly from first to last with no repeats, which is why the entries with the 0x0101
     * prefix come before those with the 0x7f04 prefix.
     */
    public static final int[] STYLEABLE_a = new int[]{
            0x010100d4, 0x0101048f, 0x01010540, 0x7f0401e4,
            0x7f04021a, 0x7f040335, 0x7f040336, 0x7f04055c
    };

    /**
     * An index constant holds a position, not an identifier: 0x0d is 13, so it selects the
     * fourteenth entry of whatever array it is applied to, and it is out of range for any array of
     * 13 or fewer entries, such as STYLEABLE_a.
     */
    public static final int ATTR_A = 0x0d;

    /**
     * 0x05 is position 5, the sixth entry, which is out of range for the arrays with five or fewer
     * entries, such as STYLEABLE_j, STYLEABLE_F0 and STYLEABLE_I4.
     */
    public static final int ATTR_A0 = 0x05;

    public static final int ATTR_A1 = 0x04;

    public static final int ATTR_A3 = 0x03;

    /**
     * 0x39 is 57, and the constants ending in 4 reach 0x40, or 64; STYLEABLE_w3, with 65 entries
     * at positions 0 through 64, is the only array in this class long enough for the largest of
     * them.
     */
    public static final int ATTR_A4 = 0x39;

    public static final int ATTR_B = 0x0e;

    public static final int ATTR_B0 = 0x06;

    public static final int ATTR_B1 = 0x05;

    /**
     * Zero selects the first entry; ATTR_B2, ATTR_D0, ATTR_F and ATTR_F2 all hold it, so as
     * numbers they are interchangeable even though their names differ.
     */
    public static final int ATTR_B2 = 0x00;

    public static final int ATTR_B3 = 0x04;

    public static final int ATTR_B4 = 0x3a;

    public static final int ATTR_C = 0x0f;

    public static final int ATTR_C1 = 0x06;

    public static final int ATTR_C2 = 0x01;

    public static final int ATTR_C3 = 0x05;

    public static final int ATTR_C4 = 0x3b;

    /**
     * 0x10 is 16 and needs an array of at least 17 entries: in STYLEABLE_m, which has 18, position
     * 16 holds 0x7f0404c8, while in STYLEABLE_a, which has 8, the read throws.
     */
    public static final int ATTR_D = 0x10;

    public static final int ATTR_D0 = 0x00;

    public static final int ATTR_D1 = 0x07;

    public static final int ATTR_D2 = 0x02;

    public static final int ATTR_D3 = 0x06;

    public static final int ATTR_D4 = 0x3c;

    public static final int ATTR_E0 = 0x01;

    public static final int ATTR_E1 = 0x08;

    public static final int ATTR_E3 = 0x07;

    public static final int ATTR_E4 = 0x3d;

    public static final int ATTR_F = 0x00;

    public static final int ATTR_F1 = 0x09;

    public static final int ATTR_F2 = 0x00;

    public static final int ATTR_F3 = 0x08;

    public static final int ATTR_F4 = 0x3e;

    public static final int ATTR_G = 0x01;

    public static final int ATTR_G0 = 0x00;

    public static final int ATTR_G1 = 0x0a;

    public static final int ATTR_G2 = 0x01;

    public static final int ATTR_G3 = 0x09;

    public static final int ATTR_G4 = 0x3f;

    public static final int ATTR_H = 0x02;

    public static final int ATTR_H0 = 0x01;

    public static final int ATTR_H1 = 0x0b;

    public static final int ATTR_H2 = 0x02;

    public static final int ATTR_H3 = 0x0a;

    /**
     * 64 is the largest index in this class and the last valid position of STYLEABLE_w3; against
     * any other array here it is out of range.
     */
    public static final int ATTR_H4 = 0x40;

    public static final int ATTR_I = 0x03;

    public static final int ATTR_I0 = 0x02;

    public static final int ATTR_I1 = 0x0c;

    public static final int ATTR_I3 = 0x0b;

    public static final int ATTR_J = 0x04;

    public static final int ATTR_J1 = 0x0d;

    public static final int ATTR_J2 = 0x00;

    public static final int ATTR_J3 = 0x0c;

    /**
     * The constants ending in 4 drop to zero here, right after ATTR_H4 = 0x40, and climb again
     * with ATTR_K4 = 0x01 and ATTR_L4 = 0x02, so the suffix alone does not tell a low position
     * from a high one.
     */
    public static final int ATTR_J4 = 0x00;

    public static final int ATTR_K = 0x05;

    public static final int ATTR_K0 = 0x00;

    public static final int ATTR_K1 = 0x0e;

    public static final int ATTR_K3 = 0x0d;

    public static final int ATTR_K4 = 0x01;

    public static final int ATTR_L = 0x06;

    public static final int ATTR_L0 = 0x01;

    public static final int ATTR_L1 = 0x0f;

    public static final int ATTR_L2 = 0x00;

    public static final int ATTR_L3 = 0x0e;

    public static final int ATTR_L4 = 0x02;

    public static final int ATTR_M = 0x07;

    public static final int ATTR_M0 = 0x02;

    public static final int ATTR_M1 = 0x10;

    public static final int ATTR_M3 = 0x0f;

    public static final int ATTR_N = 0x08;

    public static final int ATTR_N0 = 0x03;

    /**
     * Each value is written out as a fixed number, not counted from the line above: ATTR_M1 is
     * 0x10 while ATTR_N1 is 0x13, so a new constant cannot be given its value by adding one to its
     * neighbour.
     */
    public static final int ATTR_N1 = 0x13;

    public static final int ATTR_N2 = 0x00;

    public static final int ATTR_N3 = 0x10;

    public static final int ATTR_O = 0x09;

    public static final int ATTR_O0 = 0x04;

    public static final int ATTR_O1 = 0x14;

    public static final int ATTR_O2 = 0x01;

    public static final int ATTR_O3 = 0x11;

    public static final int ATTR_P = 0x0a;

    public static final int ATTR_P0 = 0x05;

    public static final int ATTR_P2 = 0x02;

    public static final int ATTR_P3 = 0x12;

    public static final int ATTR_Q = 0x0b;

    public static final int ATTR_Q0 = 0x06;

    public static final int ATTR_Q1 = 0x00;

    public static final int ATTR_Q2 = 0x03;

    public static final int ATTR_Q3 = 0x13;

    public static final int ATTR_R = 0x0c;

    public static final int ATTR_R0 = 0x07;

    public static final int ATTR_R1 = 0x01;

    public static final int ATTR_R2 = 0x04;

    public static final int ATTR_R3 = 0x14;

    public static final int ATTR_S = 0x0d;

    public static final int ATTR_S0 = 0x08;

    public static final int ATTR_S1 = 0x02;

    public static final int ATTR_S2 = 0x05;

    public static final int ATTR_S3 = 0x15;

    public static final int ATTR_T = 0x0e;

    public static final int ATTR_T0 = 0x09;

    public static final int ATTR_T2 = 0x06;

    public static final int ATTR_T3 = 0x16;

    public static final int ATTR_U = 0x0f;

    public static final int ATTR_U0 = 0x0a;

    public static final int ATTR_U1 = 0x01;

    public static final int ATTR_U2 = 0x07;

    public static final int ATTR_U3 = 0x17;

    /**
     * Same number as ATTR_D, 0x10, so the two give identical lookups in any array; only the names
     * keep them apart.
     */
    public static final int ATTR_V = 0x10;

    public static final int ATTR_V0 = 0x0b;

    public static final int ATTR_V1 = 0x02;

    public static final int ATTR_V2 = 0x08;

    public static final int ATTR_V3 = 0x18;

    public static final int ATTR_W = 0x11;

    public static final int ATTR_W0 = 0x0c;

    public static final int ATTR_W1 = 0x03;

    public static final int ATTR_W2 = 0x09;

    public static final int ATTR_W3 = 0x19;

    public static final int ATTR_X = 0x12;

    public static final int ATTR_X0 = 0x0d;

    public static final int ATTR_X1 = 0x04;

    public static final int ATTR_X3 = 0x1a;

    public static final int ATTR_Y = 0x13;

    public static final int ATTR_Y0 = 0x0e;

    public static final int ATTR_Y1 = 0x06;

    public static final int ATTR_Y2 = 0x00;

    public static final int ATTR_Y3 = 0x1b;

    public static final int ATTR_Z = 0x14;

    public static final int ATTR_Z0 = 0x0f;

    public static final int ATTR_Z1 = 0x07;

    public static final int ATTR_Z2 = 0x01;

    public static final int ATTR_Z3 = 0x1c;

    public static final int ATTR_a0 = 0x15;

    public static final int ATTR_a1 = 0x10;

    public static final int ATTR_a2 = 0x08;

    public static final int ATTR_a3 = 0x02;

    public static final int ATTR_a4 = 0x1d;

    /**
     * ATTR_b (0x00) and ATTR_B (0x0e) are separate constants because Java identifiers are
     * case-sensitive; mixing them up picks an entry 14 positions away.
     */
    public static final int ATTR_b = 0x00;

    public static final int ATTR_b0 = 0x16;

    public static final int ATTR_b1 = 0x11;

    public static final int ATTR_b2 = 0x09;

    public static final int ATTR_b3 = 0x03;

    public static final int ATTR_b4 = 0x1e;

    public static final int ATTR_c = 0x01;

    public static final int ATTR_c0 = 0x17;

    public static final int ATTR_c1 = 0x12;

    public static final int ATTR_c3 = 0x04;

    public static final int ATTR_c4 = 0x1f;

    public static final int ATTR_d = 0x02;

    public static final int ATTR_d0 = 0x18;

    public static final int ATTR_d1 = 0x13;

    public static final int ATTR_d2 = 0x00;

    public static final int ATTR_d3 = 0x05;

    public static final int ATTR_d4 = 0x20;

    public static final int ATTR_e = 0x03;

    public static final int ATTR_e0 = 0x19;

    public static final int ATTR_e2 = 0x01;

    public static final int ATTR_e3 = 0x06;

    public static final int ATTR_e4 = 0x21;

    public static final int ATTR_f = 0x04;

    public static final int ATTR_f0 = 0x1a;

    public static final int ATTR_f1 = 0x00;

    public static final int ATTR_f2 = 0x02;

    public static final int ATTR_f3 = 0x07;

    public static final int ATTR_f4 = 0x22;

    public static final int ATTR_g = 0x05;

    public static final int ATTR_g0 = 0x1b;

    public static final int ATTR_g1 = 0x01;

    public static final int ATTR_g2 = 0x03;

    public static final int ATTR_g4 = 0x23;

    public static final int ATTR_h = 0x06;

    public static final int ATTR_h0 = 0x1c;

    public static final int ATTR_h2 = 0x04;

    public static final int ATTR_h3 = 0x00;

    public static final int ATTR_h4 = 0x24;

    public static final int ATTR_i = 0x07;

    public static final int ATTR_i0 = 0x1d;

    public static final int ATTR_i1 = 0x00;

    public static final int ATTR_i2 = 0x05;

    public static final int ATTR_i3 = 0x01;

    public static final int ATTR_i4 = 0x25;

    public static final int ATTR_j0 = 0x1e;

    public static final int ATTR_j1 = 0x01;

    public static final int ATTR_j2 = 0x06;

    public static final int ATTR_j3 = 0x02;

    public static final int ATTR_j4 = 0x26;

    /**
     * The constants without a digit suffix go back to zero several times, at ATTR_F, ATTR_b,
     * ATTR_k and ATTR_n, so comparing two of their values says nothing about where their names
     * fall alphabetically.
     */
    public static final int ATTR_k = 0x00;

    public static final int ATTR_k0 = 0x1f;

    public static final int ATTR_k2 = 0x07;

    public static final int ATTR_k3 = 0x03;

    public static final int ATTR_k4 = 0x27;

    public static final int ATTR_l = 0x01;

    public static final int ATTR_l0 = 0x20;

    public static final int ATTR_l1 = 0x00;

    public static final int ATTR_l2 = 0x08;

    public static final int ATTR_l3 = 0x05;

    public static final int ATTR_l4 = 0x28;

    public static final int ATTR_m0 = 0x21;

    public static final int ATTR_m2 = 0x09;

    public static final int ATTR_m3 = 0x06;

    public static final int ATTR_m4 = 0x29;

    public static final int ATTR_n = 0x00;

    public static final int ATTR_n0 = 0x22;

    public static final int ATTR_n1 = 0x00;

    public static final int ATTR_n3 = 0x07;

    public static final int ATTR_n4 = 0x2a;

    public static final int ATTR_o = 0x01;

    public static final int ATTR_o0 = 0x23;

    public static final int ATTR_o1 = 0x01;

    public static final int ATTR_o2 = 0x00;

    public static final int ATTR_o3 = 0x08;

    public static final int ATTR_o4 = 0x2b;

    public static final int ATTR_p = 0x02;

    public static final int ATTR_p0 = 0x24;

    public static final int ATTR_p2 = 0x01;

    public static final int ATTR_p3 = 0x09;

    public static final int ATTR_p4 = 0x2c;

    public static final int ATTR_q = 0x03;

    public static final int ATTR_q0 = 0x25;

    public static final int ATTR_q1 = 0x00;

    public static final int ATTR_q3 = 0x0a;

    public static final int ATTR_q4 = 0x2d;

    public static final int ATTR_r = 0x04;

    public static final int ATTR_r0 = 0x27;

    public static final int ATTR_r1 = 0x01;

    public static final int ATTR_r2 = 0x00;

    public static final int ATTR_r3 = 0x0c;

    public static final int ATTR_r4 = 0x2e;

    public static final int ATTR_s = 0x05;

    public static final int ATTR_s0 = 0x28;

    public static final int ATTR_s1 = 0x02;

    public static final int ATTR_s2 = 0x01;

    public static final int ATTR_s3 = 0x11;

    public static final int ATTR_s4 = 0x2f;

    public static final int ATTR_t = 0x06;

    /**
     * 0x29 is 41, the last position of STYLEABLE_E, which has 42 entries; the only other array
     * here that reaches position 41 is STYLEABLE_w3.
     */
    public static final int ATTR_t0 = 0x29;

    public static final int ATTR_t3 = 0x13;

    public static final int ATTR_t4 = 0x30;

    public static final int ATTR_u = 0x07;

    public static final int ATTR_u1 = 0x00;

    public static final int ATTR_u2 = 0x00;

    public static final int ATTR_u4 = 0x31;

    public static final int ATTR_v = 0x08;

    public static final int ATTR_v0 = 0x00;

    public static final int ATTR_v2 = 0x01;

    public static final int ATTR_v3 = 0x00;

    public static final int ATTR_v4 = 0x32;

    public static final int ATTR_w = 0x09;

    public static final int ATTR_w0 = 0x01;

    public static final int ATTR_w1 = 0x00;

    public static final int ATTR_w4 = 0x33;

    public static final int ATTR_x = 0x0a;

    public static final int ATTR_x0 = 0x02;

    public static final int ATTR_x1 = 0x01;

    public static final int ATTR_x2 = 0x00;

    public static final int ATTR_x3 = 0x00;

    public static final int ATTR_x4 = 0x34;

    public static final int ATTR_y = 0x0b;

    public static final int ATTR_y0 = 0x03;

    public static final int ATTR_y1 = 0x02;

    public static final int ATTR_y2 = 0x01;

    public static final int ATTR_y3 = 0x01;

    public static final int ATTR_y4 = 0x35;

    public static final int ATTR_z = 0x0c;

    public static final int ATTR_z0 = 0x04;

    public static final int ATTR_z1 = 0x03;

    public static final int ATTR_z2 = 0x02;

    public static final int ATTR_z3 = 0x02;

    /**
     * 0x36 is 54, which is in range only for STYLEABLE_w3, the one array in this class with more
     * than 42 entries.
     */
    public static final int ATTR_z4 = 0x36;

    /**
     * Two entries, so only the constants equal to 0x00 or 0x01 are in range for this array.
     */
    public static final int[] STYLEABLE_j = new int[]{
            0x7f040333, 0x7f040334
    };

    /**
     * Eighteen entries, with 0x7f0404c8 at position 16 and 0x7f0404cb at 17; the same pair sits at
     * positions 37 and 38 of STYLEABLE_E and at 0 and 1 of STYLEABLE_t2, so an index that finds a
     * value in one array does not find it in another.
     */
    public static final int[] STYLEABLE_m = new int[]{
            0x0101011f, 0x01010440, 0x7f04005f, 0x7f04006b,
            0x7f04006c, 0x7f04006d, 0x7f04006e, 0x7f04006f,
            0x7f040071, 0x7f040072, 0x7f040073, 0x7f040287,
            0x7f0403f3, 0x7f0403f5, 0x7f0403f6, 0x7f0403f9,
            0x7f0404c8, 0x7f0404cb
    };

    /**
     * Forty-two entries at positions 0 through 41; the first seven carry the 0x0101 prefix, so
     * position 7, holding 0x7f0400c7, is the first with the 0x7f04 prefix.
     */
    public static final int[] STYLEABLE_E = new int[]{
            0x01010034, 0x01010095, 0x01010098, 0x010100ab,
            0x0101011f, 0x0101014f, 0x010101e5, 0x7f0400c7,
            0x7f0400c8, 0x7f0400cb, 0x7f0400cc, 0x7f0400ce,
            0x7f0400cf, 0x7f0400d0, 0x7f0400d2, 0x7f0400d3,
            0x7f0400d4, 0x7f0400d5, 0x7f0400d6, 0x7f0400d7,
            0x7f0400d8, 0x7f0400dd, 0x7f0400de, 0x7f0400df,
            0x7f0400e1, 0x7f0400f0, 0x7f0400f1, 0x7f0400f2,
            0x7f0400f3, 0x7f0400f4, 0x7f0400f5, 0x7f0400f6,
            0x7f0401f2, 0x7f0402a8, 0x7f0402b5, 0x7f0402b9,
            0x7f040476, 0x7f0404c8, 0x7f0404cb, 0x7f0404dc,
            0x7f0405ba, 0x7f0405be
    };

    /**
     * Seven entries at positions 0 through 6; its 0x7f0404bf at position 4 and 0x7f0404e8 at
     * position 6 reappear in STYLEABLE_P1 at positions 1 and 2.
     */
    public static final int[] STYLEABLE_u0 = new int[]{
            0x7f0400c6, 0x7f0400d9, 0x7f0400da, 0x7f0400db,
            0x7f0404bf, 0x7f0404e7, 0x7f0404e8
    };

    /**
     * Two entries, so the only valid indices are 0 and 1.
     */
    public static final int[] STYLEABLE_C0 = new int[]{
            0x7f0400ec, 0x7f0400ef
    };

    /**
     * Three entries; its middle value 0x7f04038e is also the only entry of STYLEABLE_I2, where it
     * sits at position 0 instead of 1.
     */
    public static final int[] STYLEABLE_F0 = new int[]{
            0x7f0400ed, 0x7f04038e, 0x7f0404c0
    };

    /**
     * Twenty entries at positions 0 through 19, all with the 0x7f04 prefix.
     */
    public static final int[] STYLEABLE_J0 = new int[]{
            0x7f0400fb, 0x7f0400fc, 0x7f04013b, 0x7f04021c,
            0x7f04021d, 0x7f04021e, 0x7f04021f, 0x7f040220,
            0x7f040221, 0x7f040222, 0x7f040225, 0x7f04027e,
            0x7f04039a, 0x7f0404af, 0x7f0404b1, 0x7f04055d,
            0x7f0405d6, 0x7f0405d8, 0x7f0405d9, 0x7f0405e6
    };

    public static final int[] STYLEABLE_e1 = new int[]{
            0x7f0402fb, 0x7f0402fc
    };

    /**
     * This array and STYLEABLE_k1 both begin with 0x7f040069, so index 0 gives the same value in
     * either, while index 1 is valid only here, because STYLEABLE_k1 has a single entry.
     */
    public static final int[] STYLEABLE_h1 = new int[]{
            0x7f040069, 0x7f04006a
    };

    public static final int[] STYLEABLE_k1 = new int[]{
            0x7f040069
    };

    public static final int[] STYLEABLE_m1 = new int[]{
            0x7f0402e5, 0x7f04033b
    };

    public static final int[] STYLEABLE_p1 = new int[]{
            0x01010109, 0x01010200, 0x7f04027f
    };

    /**
     * A one-entry array: only index 0 is valid, so only the constants equal to 0x00 fit it.
     */
    public static final int[] STYLEABLE_t1 = new int[]{
            0x01010220
    };

    /**
     * Twenty-one entries, six with the 0x0101 prefix; it shares 0x010100d4 with STYLEABLE_a at
     * position 0 in both, but 0x7f0401e4 is at position 9 here and at position 3 in STYLEABLE_a.
     */
    public static final int[] STYLEABLE_v1 = new int[]{
            0x010100d4, 0x010101b7, 0x010101b8, 0x010101b9,
            0x010101ba, 0x010101e5, 0x7f04005f, 0x7f040060,
            0x7f040145, 0x7f0401e4, 0x7f0402b4, 0x7f0402b6,
            0x7f0402b7, 0x7f0402b8, 0x7f0402ba, 0x7f0402bb,
            0x7f040476, 0x7f0404c8, 0x7f0404cb, 0x7f040560,
            0x7f040561
    };

    public static final int[] STYLEABLE_P1 = new int[]{
            0x7f0400c5, 0x7f0404bf, 0x7f0404e8
    };

    /**
     * Ten entries at positions 0 through 9, only the first of them with the 0x0101 prefix.
     */
    public static final int[] STYLEABLE_T1 = new int[]{
            0x0101020d, 0x7f040171, 0x7f040172, 0x7f040173,
            0x7f040174, 0x7f0403ce, 0x7f040448, 0x7f040649,
            0x7f04064a, 0x7f04064b
    };

    /**
     * Ten entries; its first four values are the same as positions 1 through 4 of STYLEABLE_v1, so
     * the same value needs an index one lower here.
     */
    public static final int[] STYLEABLE_c2 = new int[]{
            0x010101b7, 0x010101b8, 0x010101b9, 0x010101ba,
            0x7f0402d5, 0x7f0402de, 0x7f0402df, 0x7f0402e6,
            0x7f0402e7, 0x7f0402eb
    };

    /**
     * Same two values, in the same order, as STYLEABLE_q2, but a separate array object, so ==
     * between the two is false while Arrays.equals returns true.
     */
    public static final int[] STYLEABLE_n2 = new int[]{
            0x7f0400a1, 0x7f040629
    };

    public static final int[] STYLEABLE_q2 = new int[]{
            0x7f0400a1, 0x7f040629
    };

    public static final int[] STYLEABLE_t2 = new int[]{
            0x7f0404c8, 0x7f0404cb
    };

    /**
     * Three entries; it differs from STYLEABLE_A2 only at position 0, and positions 1 and 2 hold
     * the same values in both.
     */
    public static final int[] STYLEABLE_w2 = new int[]{
            0x010104b6, 0x0101057f, 0x7f04033a
    };

    public static final int[] STYLEABLE_A2 = new int[]{
            0x01010034, 0x0101057f, 0x7f04033a
    };

    public static final int[] STYLEABLE_E2 = new int[]{
            0x7f0403c7, 0x7f040566, 0x7f0405d7
    };

    public static final int[] STYLEABLE_I2 = new int[]{
            0x7f04038e
    };

    public static final int[] STYLEABLE_K2 = new int[]{
            0x7f040070
    };

    /**
     * Ten entries at positions 0 through 9; the values rise by one except from position 4 to 5,
     * where 0x7f040144 is followed by 0x7f040146, and 0x7f040145 appears instead at position 8 of
     * STYLEABLE_v1.
     */
    public static final int[] STYLEABLE_M2 = new int[]{
            0x7f040140, 0x7f040141, 0x7f040142, 0x7f040143,
            0x7f040144, 0x7f040146, 0x7f040147, 0x7f040148,
            0x7f040149, 0x7f04014a
    };

    /**
     * Eight entries; like STYLEABLE_m it starts with 0x0101011f, and 0x7f0401e4 is at position 6
     * here but at position 3 in STYLEABLE_a.
     */
    public static final int[] STYLEABLE_X2 = new int[]{
            0x0101011f, 0x7f040027, 0x7f040043, 0x7f04005c,
            0x7f04005f, 0x7f040060, 0x7f0401e4, 0x7f040394
    };

    /**
     * Twenty-two entries: positions 0 through 16 carry the 0x0101 prefix and positions 17 through
     * 21 the 0x7f04 prefix.
     */
    public static final int[] STYLEABLE_g3 = new int[]{
            0x01010095, 0x01010096, 0x01010097, 0x01010098,
            0x01010099, 0x0101009a, 0x0101009b, 0x01010161,
            0x01010162, 0x01010163, 0x01010164, 0x0101038c,
            0x010103ac, 0x0101045d, 0x010104b6, 0x010104b7,
            0x01010585, 0x7f040272, 0x7f04027b, 0x7f0405a1,
            0x7f0405bd, 0x7f040623
    };

    public static final int[] STYLEABLE_u3 = new int[]{
            0x7f0405bb
    };

    /**
     * The longest array here, with 65 entries at positions 0 through 64; the first five have the
     * 0x0101 prefix, and 0x7f0404c8 and 0x7f0404cb sit at positions 55 and 56.
     */
    public static final int[] STYLEABLE_w3 = new int[]{
            0x0101000e, 0x0101009a, 0x0101011f, 0x0101013f,
            0x01010150, 0x7f040081, 0x7f040082, 0x7f040083,
            0x7f040084, 0x7f040085, 0x7f040086, 0x7f040087,
            0x7f040088, 0x7f040089, 0x7f04008a, 0x7f04008b,
            0x7f04014c, 0x7f04014d, 0x7f04014e, 0x7f04014f,
            0x7f040150, 0x7f040151, 0x7f0401ea, 0x7f0401eb,
            0x7f0401ec, 0x7f0401ed, 0x7f0401ee, 0x7f0401ef,
            0x7f0401f4, 0x7f0401f5, 0x7f0401f6, 0x7f0401f7,
            0x7f0401f8, 0x7f0401f9, 0x7f0401fa, 0x7f04021b,
            0x7f0402a3, 0x7f0402a4, 0x7f0402a5, 0x7f0402a6,
            0x7f0402ac, 0x7f0402ad, 0x7f0402ae, 0x7f0402af,
            0x7f0403fe, 0x7f0403ff, 0x7f040400, 0x7f040401,
            0x7f040402, 0x7f040419, 0x7f04041a, 0x7f04041b,
            0x7f04042b, 0x7f04042c, 0x7f04042d, 0x7f0404c8,
            0x7f0404cb, 0x7f040550, 0x7f040551, 0x7f040552,
            0x7f040553, 0x7f040554, 0x7f04056a, 0x7f04056b,
            0x7f04056c
    };

    /**
     * Three entries; its first value, 0x01010034, is also at position 0 of STYLEABLE_E and
     * STYLEABLE_A2.
     */
    public static final int[] STYLEABLE_I4 = new int[]{
            0x01010034, 0x7f0401f0, 0x7f0401f1
    };
}
