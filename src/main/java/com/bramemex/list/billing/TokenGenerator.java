/*
 * Generates random ten-character tokens and separately rebuilds four fixed strings from integer
 * constants each time they are asked for. A static initializer fills a 62-entry alphabet once,
 * when the class is initialized, so every slot is already set by the time randomToken reaches
 * randomSuffix. Each token character is an independent draw from that alphabet, using one
 * SecureRandom shared by all callers. The four decode methods share no state with the token path
 * or with each other. Each call creates a throwaway object whose toString assembles a byte array
 * from constants and converts it to a String.
 */
package com.bramemex.list.billing;

import java.security.SecureRandom;

/**
 * Every member is static and no constructor is declared, so all lasting state lives in the two
 * static fields. The class and its entry points are package-private, so by the language's access
 * rules only code in this package can reach them.
 */
class TokenGenerator {
    /**
     * The length 62 equals 26 lowercase letters plus 10 digits plus 26 uppercase letters, which is
     * exactly what the static initializer writes, so every slot is filled and
     * nextInt(alphabet.length) can reach each of them. If the size changes without matching loops,
     * either tokens could contain char value 0 from unfilled trailing slots, or the initializer
     * would index past the end and class initialization would fail.
     */
    private static final char[] alphabet = new char[62];

    /**
     * Created once during class initialization and shared by every randomSuffix call, so all token
     * draws advance the same generator rather than creating and seeding a new one per token.
     */
    private static final SecureRandom random = new SecureRandom();

    static {
        // The three loops share the running index pos and fill the table in order. 'a'..'z' go to
        // slots 0-25, '0'..'9' to 26-35 and 'A'..'Z' to 36-61, which leaves pos at 62, the array
        // length.
        char temp = 'a';
        int pos = 0;
        // The condition is inclusive, so 'z' itself is stored; the loop ends when temp is
        // incremented past 'z' to the next char value.
        while (temp <= 'z') {
            alphabet[pos] = temp;
            temp++;
            pos++;
        }
        // pos is deliberately not reset, so the digits continue from slot 26 instead of
        // overwriting the letters. For example, '0' lands in slot 26 and '9' in slot 35.
        temp = '0';
        while (temp <= '9') {
            alphabet[pos] = temp;
            temp++;
            pos++;
        }
        // Uppercase letters take the last 26 slots: 'A' at 36 and 'Z' at 61. After this loop pos
        // is 62, so a fourth range appended here would overflow the array unless its size grows to
        // match.
        temp = 'A';
        while (temp <= 'Z') {
            alphabet[pos] = temp;
            temp++;
            pos++;
        }
    }

    /**
     * Get a random 10 character String
     *
     * @return 10 character String containing [a~z,0~9,A~Z]
     */
    private static String randomSuffix() {
        // Each call gets its own builder, so concurrent calls never write into each other's
        // output. The builder's default capacity of 16 already holds the ten characters, so no
        // internal resize happens.
        StringBuilder builder = new StringBuilder();
        // Ten independent, uniform draws over 62 symbols give 62^10 possible tokens, about 8.39 ×
        // 10^17 or roughly 59.5 bits of randomness. Changing this count is what changes the token
        // length, and the method's documentation states 10.
        for (int index = 0; index < 10; index++) {
            // nextInt(62) returns a value from 0 to 61 with equal probability, so the index always
            // falls inside the table; for example, 0 yields 'a', 26 yields '0' and 61 yields 'Z'.
            // Drawing with a bound, rather than taking a remainder of an unbounded random int,
            // keeps lower indices from being favoured.
            builder.append(alphabet[random.nextInt(alphabet.length)]);
        }
        return builder.toString();
    }

    /**
     * Returns the five bytes set below as a String. An anonymous subclass of Object does the work
     * in its toString, which is called as soon as the instance is created, so every call
     * recomputes the bytes and returns a new String.
     */
    static String decodeFiveByte() {
        // The class is declared, instantiated and used in one expression. Once toString returns,
        // nothing references the instance any more.
        return new Object() {
            // Scratch holder that is rewritten before each byte is taken. It belongs to a single
            // short-lived instance, so nothing carries over between calls.
            int value;

            @Override
            public String toString() {
                // The size must equal the highest index written plus one; indexes 0 through 4 are
                // assigned below, so every slot gets a value.
                byte[] array = new byte[5];
                // Each pair of lines sets value and then reads it. The unsigned right shift by s
                // moves bits s through s+7 to the bottom, and the (byte) cast keeps just those 8
                // bits. The assignment must come before the read, because the read uses whatever
                // value holds at that moment.
                this.value = 1717165705;
                array[0] = (byte) (value >>> 24);
                this.value = 2097390786;
                // A literal with a leading zero, such as 01, is octal in Java. Every such shift in
                // this file uses only digits below 8, so it equals its decimal reading; this one
                // shifts by one.
                array[1] = (byte) (value >>> 01);
                this.value = -1880257197;
                // Because every shift here is at most 24, the eight kept bits come entirely from
                // within the 32-bit constant. So a negative constant gives the same byte whether
                // >>> or >> is used.
                array[2] = (byte) (value >>> 13);
                this.value = 709786998;
                array[3] = (byte) (value >>> 13);
                this.value = -1852467897;
                array[4] = (byte) (value >>> 18);
                // new String(byte[]) decodes with the platform's default charset, so any byte
                // outside the ASCII range is interpreted according to that charset.
                return new String(array);
            }
        }.toString();
    }

    /**
     * Same construction as decodeFiveByte, at 392 bytes: each of 392 assignments stores one byte
     * taken from its own constant, and the array becomes a String only after the last one. Every
     * call repeats all 392 steps, so a caller that needs the text many times pays that cost each
     * time.
     */
    static String decodeLongText() {
        return new Object() {
            // Overwritten 392 times during one toString; only its value at the moment of each read
            // matters, and nothing else in the class sees it.
            int value;

            @Override
            public String toString() {
                // Length 392 covers indexes 0 through 391. An assignment to index 392 or above
                // would still compile and would throw ArrayIndexOutOfBoundsException when the
                // method runs.
                byte[] array = new byte[392];
                // Shift amounts in this method run from 1 to 24. With a shift of 24 the stored
                // byte is the top byte of the constant, and with a shift of 1 it is bits 1 through
                // 8; bit 0 is never used.
                this.value = -911790929;
                // Indexes are written once each, in ascending order from 0, so the character order
                // of the result follows the order of these pairs. A skipped index would leave a
                // zero byte in the text.
                array[0] = (byte) (value >>> 21);
                this.value = 1225929598;
                array[1] = (byte) (value >>> 24);
                this.value = 615045624;
                array[2] = (byte) (value >>> 23);
                this.value = -1735121887;
                array[3] = (byte) (value >>> 04);
                this.value = 760373176;
                array[4] = (byte) (value >>> 14);
                this.value = -629022310;
                array[5] = (byte) (value >>> 22);
                this.value = -1545796990;
                array[6] = (byte) (value >>> 01);
                this.value = -1118396975;
                array[7] = (byte) (value >>> 9);
                this.value = 688527485;
                array[8] = (byte) (value >>> 18);
                this.value = -1285051155;
                array[9] = (byte) (value >>> 5);
                this.value = -1535611938;
                array[10] = (byte) (value >>> 8);
                this.value = -447912163;
                array[11] = (byte) (value >>> 4);
                this.value = -1277742031;
                array[12] = (byte) (value >>> 7);
                this.value = 459259612;
                array[13] = (byte) (value >>> 19);
                this.value = 1655886527;
                array[14] = (byte) (value >>> 9);
                this.value = 1197628143;
                // To change one byte, adjust only its own constant or shift so that bits s through
                // s+7 give the wanted value. Pairs do not depend on one another, so a neighbouring
                // byte is unaffected.
                array[15] = (byte) (value >>> 24);
                this.value = 2125261256;
                array[16] = (byte) (value >>> 03);
                this.value = -1645970576;
                array[17] = (byte) (value >>> 22);
                this.value = 1955340552;
                array[18] = (byte) (value >>> 14);
                this.value = -1959653247;
                array[19] = (byte) (value >>> 11);
                this.value = 1095533244;
                array[20] = (byte) (value >>> 9);
                this.value = 826651098;
                array[21] = (byte) (value >>> 18);
                this.value = -1891088925;
                array[22] = (byte) (value >>> 8);
                this.value = -57932237;
                array[23] = (byte) (value >>> 17);
                this.value = -1078850807;
                array[24] = (byte) (value >>> 11);
                this.value = 835017859;
                array[25] = (byte) (value >>> 01);
                this.value = -1609864736;
                array[26] = (byte) (value >>> 5);
                this.value = -932166181;
                array[27] = (byte) (value >>> 21);
                this.value = -405782224;
                array[28] = (byte) (value >>> 14);
                this.value = -892604091;
                array[29] = (byte) (value >>> 02);
                this.value = -633805870;
                array[30] = (byte) (value >>> 16);
                this.value = -393148496;
                array[31] = (byte) (value >>> 10);
                this.value = 1153946216;
                array[32] = (byte) (value >>> 3);
                this.value = 1956006264;
                array[33] = (byte) (value >>> 20);
                this.value = 1707687568;
                array[34] = (byte) (value >>> 13);
                this.value = -1039094065;
                array[35] = (byte) (value >>> 19);
                this.value = -1309698938;
                // When the kept bits are 0x80 or above, the Java byte is negative after the cast.
                // The String constructor reads the raw 8 bits, so the sign does not change what
                // the charset decodes.
                array[36] = (byte) (value >>> 01);
                this.value = -1491153072;
                array[37] = (byte) (value >>> 9);
                this.value = -1034033868;
                array[38] = (byte) (value >>> 19);
                this.value = 210194871;
                array[39] = (byte) (value >>> 17);
                this.value = -1246998449;
                array[40] = (byte) (value >>> 06);
                this.value = 1929745535;
                array[41] = (byte) (value >>> 06);
                this.value = -705105641;
                array[42] = (byte) (value >>> 02);
                this.value = -1259205940;
                array[43] = (byte) (value >>> 11);
                this.value = 626879933;
                array[44] = (byte) (value >>> 5);
                this.value = 1135916555;
                array[45] = (byte) (value >>> 7);
                this.value = 1567394035;
                array[46] = (byte) (value >>> 13);
                this.value = 2000667863;
                array[47] = (byte) (value >>> 20);
                this.value = -1046378297;
                array[48] = (byte) (value >>> 15);
                this.value = 116254622;
                array[49] = (byte) (value >>> 13);
                this.value = 429629400;
                array[50] = (byte) (value >>> 15);
                this.value = -1731096700;
                array[51] = (byte) (value >>> 18);
                this.value = 1194482758;
                array[52] = (byte) (value >>> 20);
                this.value = -1714108666;
                array[53] = (byte) (value >>> 9);
                this.value = 1028058935;
                array[54] = (byte) (value >>> 23);
                this.value = 1722266506;
                array[55] = (byte) (value >>> 03);
                this.value = 201616344;
                array[56] = (byte) (value >>> 8);
                this.value = -243614538;
                array[57] = (byte) (value >>> 16);
                this.value = 1850368162;
                array[58] = (byte) (value >>> 21);
                this.value = 2097492327;
                array[59] = (byte) (value >>> 7);
                this.value = 1440146910;
                array[60] = (byte) (value >>> 24);
                this.value = -1704468284;
                array[61] = (byte) (value >>> 22);
                this.value = 880116842;
                // The assignment to value and the read of value must stay adjacent and in this
                // order. Swapping them, or moving a read below the next assignment, would take the
                // bits of the wrong constant.
                array[62] = (byte) (value >>> 12);
                this.value = -1314436118;
                array[63] = (byte) (value >>> 19);
                this.value = -429673427;
                array[64] = (byte) (value >>> 04);
                this.value = -1653718039;
                array[65] = (byte) (value >>> 13);
                this.value = 233456935;
                array[66] = (byte) (value >>> 8);
                this.value = -272219673;
                array[67] = (byte) (value >>> 02);
                this.value = -818600355;
                array[68] = (byte) (value >>> 21);
                this.value = -789232284;
                array[69] = (byte) (value >>> 5);
                this.value = 593027381;
                array[70] = (byte) (value >>> 23);
                this.value = -479563713;
                array[71] = (byte) (value >>> 11);
                this.value = -1332908627;
                array[72] = (byte) (value >>> 13);
                this.value = -902149993;
                array[73] = (byte) (value >>> 19);
                this.value = 847926613;
                array[74] = (byte) (value >>> 02);
                this.value = -1669877579;
                array[75] = (byte) (value >>> 16);
                this.value = -204286435;
                array[76] = (byte) (value >>> 11);
                this.value = -1018988728;
                array[77] = (byte) (value >>> 12);
                this.value = -303842689;
                array[78] = (byte) (value >>> 18);
                this.value = 978053322;
                array[79] = (byte) (value >>> 02);
                this.value = -129496350;
                array[80] = (byte) (value >>> 06);
                this.value = 1232433250;
                array[81] = (byte) (value >>> 24);
                this.value = 1289729735;
                array[82] = (byte) (value >>> 21);
                this.value = 440217153;
                array[83] = (byte) (value >>> 23);
                this.value = 340962101;
                array[84] = (byte) (value >>> 7);
                this.value = 25503880;
                array[85] = (byte) (value >>> 01);
                this.value = 2002063732;
                array[86] = (byte) (value >>> 16);
                this.value = 895202900;
                array[87] = (byte) (value >>> 14);
                this.value = -1326542636;
                array[88] = (byte) (value >>> 17);
                this.value = -451163350;
                array[89] = (byte) (value >>> 11);
                this.value = -1162958796;
                array[90] = (byte) (value >>> 19);
                this.value = 1679119805;
                array[91] = (byte) (value >>> 8);
                this.value = 1739726180;
                array[92] = (byte) (value >>> 02);
                this.value = -206302431;
                array[93] = (byte) (value >>> 19);
                this.value = -1405587237;
                array[94] = (byte) (value >>> 02);
                this.value = 330810870;
                array[95] = (byte) (value >>> 22);
                this.value = 466375774;
                array[96] = (byte) (value >>> 01);
                this.value = -442883312;
                array[97] = (byte) (value >>> 18);
                this.value = -64170753;
                array[98] = (byte) (value >>> 9);
                this.value = 818193754;
                array[99] = (byte) (value >>> 23);
                this.value = 1987268630;
                array[100] = (byte) (value >>> 24);
                this.value = -664374794;
                array[101] = (byte) (value >>> 17);
                this.value = 474831421;
                array[102] = (byte) (value >>> 13);
                this.value = 2044947881;
                array[103] = (byte) (value >>> 8);
                this.value = 724660503;
                array[104] = (byte) (value >>> 24);
                this.value = -2072081290;
                array[105] = (byte) (value >>> 20);
                this.value = -1741523725;
                array[106] = (byte) (value >>> 23);
                this.value = -1143774328;
                array[107] = (byte) (value >>> 11);
                this.value = -1849252015;
                array[108] = (byte) (value >>> 9);
                this.value = 2096424076;
                array[109] = (byte) (value >>> 01);
                this.value = -1805858908;
                array[110] = (byte) (value >>> 9);
                this.value = 563505150;
                array[111] = (byte) (value >>> 19);
                this.value = -250426791;
                // Reordering whole pairs reorders characters in the text, while changing just the
                // shift selects a different 8-bit window of the same constant and so a different
                // byte.
                array[112] = (byte) (value >>> 9);
                this.value = -195824132;
                array[113] = (byte) (value >>> 16);
                this.value = 1873954327;
                array[114] = (byte) (value >>> 8);
                this.value = -1632225031;
                array[115] = (byte) (value >>> 12);
                this.value = 1327250852;
                array[116] = (byte) (value >>> 02);
                this.value = 522007291;
                array[117] = (byte) (value >>> 10);
                this.value = 496327128;
                array[118] = (byte) (value >>> 18);
                this.value = 2053401127;
                array[119] = (byte) (value >>> 5);
                this.value = -707352259;
                array[120] = (byte) (value >>> 22);
                this.value = 1919809667;
                array[121] = (byte) (value >>> 19);
                this.value = -1826874698;
                array[122] = (byte) (value >>> 15);
                this.value = -1590367331;
                array[123] = (byte) (value >>> 15);
                this.value = -663791802;
                array[124] = (byte) (value >>> 04);
                this.value = -81001826;
                array[125] = (byte) (value >>> 01);
                this.value = -1755819573;
                array[126] = (byte) (value >>> 02);
                this.value = 1393473332;
                array[127] = (byte) (value >>> 04);
                this.value = -1053749829;
                array[128] = (byte) (value >>> 10);
                this.value = -417585603;
                array[129] = (byte) (value >>> 04);
                this.value = 1438189400;
                array[130] = (byte) (value >>> 15);
                this.value = -1973822130;
                array[131] = (byte) (value >>> 02);
                this.value = 1690849556;
                array[132] = (byte) (value >>> 18);
                this.value = 1993676647;
                array[133] = (byte) (value >>> 14);
                this.value = 66536078;
                array[134] = (byte) (value >>> 12);
                this.value = 358896181;
                array[135] = (byte) (value >>> 16);
                this.value = 1015787917;
                array[136] = (byte) (value >>> 07);
                this.value = -1567285413;
                array[137] = (byte) (value >>> 19);
                this.value = -1622459181;
                array[138] = (byte) (value >>> 01);
                this.value = -301327995;
                array[139] = (byte) (value >>> 06);
                this.value = -1189103911;
                array[140] = (byte) (value >>> 7);
                this.value = 121055214;
                array[141] = (byte) (value >>> 7);
                this.value = 1488010729;
                array[142] = (byte) (value >>> 02);
                this.value = 1389681085;
                array[143] = (byte) (value >>> 14);
                this.value = 847881388;
                array[144] = (byte) (value >>> 24);
                this.value = 478652588;
                array[145] = (byte) (value >>> 12);
                this.value = 1772905480;
                array[146] = (byte) (value >>> 9);
                this.value = -1179274261;
                array[147] = (byte) (value >>> 23);
                this.value = 1826920336;
                array[148] = (byte) (value >>> 04);
                this.value = 813531931;
                array[149] = (byte) (value >>> 3);
                this.value = 1453640357;
                array[150] = (byte) (value >>> 22);
                this.value = 1345982909;
                array[151] = (byte) (value >>> 06);
                this.value = 1371119697;
                array[152] = (byte) (value >>> 15);
                this.value = 1005792131;
                array[153] = (byte) (value >>> 7);
                this.value = 787137128;
                array[154] = (byte) (value >>> 17);
                this.value = -373750024;
                array[155] = (byte) (value >>> 04);
                this.value = -1917255263;
                array[156] = (byte) (value >>> 21);
                this.value = 1642948709;
                array[157] = (byte) (value >>> 24);
                this.value = -2045622780;
                array[158] = (byte) (value >>> 20);
                this.value = 728574340;
                array[159] = (byte) (value >>> 5);
                this.value = -905260619;
                array[160] = (byte) (value >>> 06);
                this.value = 1235800193;
                array[161] = (byte) (value >>> 19);
                this.value = -1579462112;
                // Shift amounts written with a leading zero, such as 07 here, follow the same
                // octal rule and equal their decimal values, because none contains an 8 or a 9.
                array[162] = (byte) (value >>> 3);
                this.value = 1851929677;
                array[163] = (byte) (value >>> 21);
                this.value = -736450667;
                array[164] = (byte) (value >>> 20);
                this.value = -1177261418;
                array[165] = (byte) (value >>> 12);
                this.value = -283636057;
                array[166] = (byte) (value >>> 5);
                this.value = -1834566300;
                array[167] = (byte) (value >>> 02);
                this.value = -142566192;
                array[168] = (byte) (value >>> 9);
                this.value = 252293510;
                array[169] = (byte) (value >>> 13);
                this.value = 558028520;
                array[170] = (byte) (value >>> 18);
                this.value = 1022693613;
                array[171] = (byte) (value >>> 23);
                this.value = 357196918;
                array[172] = (byte) (value >>> 20);
                this.value = 1573432919;
                array[173] = (byte) (value >>> 22);
                this.value = 1312216502;
                array[174] = (byte) (value >>> 12);
                this.value = 993269407;
                array[175] = (byte) (value >>> 04);
                this.value = 1737819228;
                array[176] = (byte) (value >>> 10);
                this.value = -1428686669;
                array[177] = (byte) (value >>> 21);
                this.value = -2140106024;
                array[178] = (byte) (value >>> 16);
                this.value = -1196211113;
                array[179] = (byte) (value >>> 8);
                this.value = 1926126556;
                array[180] = (byte) (value >>> 14);
                this.value = 717117288;
                array[181] = (byte) (value >>> 21);
                this.value = -1663523654;
                array[182] = (byte) (value >>> 04);
                this.value = -1993475915;
                array[183] = (byte) (value >>> 18);
                this.value = -644211630;
                array[184] = (byte) (value >>> 19);
                this.value = -1462849302;
                array[185] = (byte) (value >>> 17);
                this.value = 920578443;
                array[186] = (byte) (value >>> 24);
                this.value = 182829948;
                array[187] = (byte) (value >>> 17);
                this.value = -68035296;
                array[188] = (byte) (value >>> 06);
                this.value = -1291306036;
                array[189] = (byte) (value >>> 23);
                this.value = 731749886;
                array[190] = (byte) (value >>> 23);
                this.value = 540692102;
                array[191] = (byte) (value >>> 8);
                this.value = 428133034;
                array[192] = (byte) (value >>> 22);
                this.value = -596451509;
                array[193] = (byte) (value >>> 22);
                this.value = 175298297;
                array[194] = (byte) (value >>> 04);
                this.value = -373810737;
                array[195] = (byte) (value >>> 06);
                this.value = 139727323;
                array[196] = (byte) (value >>> 14);
                this.value = 1368073155;
                array[197] = (byte) (value >>> 18);
                this.value = 816466440;
                array[198] = (byte) (value >>> 23);
                this.value = 933013941;
                array[199] = (byte) (value >>> 15);
                this.value = 1014745503;
                array[200] = (byte) (value >>> 23);
                this.value = -898125001;
                array[201] = (byte) (value >>> 21);
                this.value = 341528219;
                array[202] = (byte) (value >>> 8);
                this.value = -692620289;
                array[203] = (byte) (value >>> 22);
                this.value = 1573798631;
                array[204] = (byte) (value >>> 8);
                this.value = 1569877293;
                array[205] = (byte) (value >>> 5);
                this.value = 1933264163;
                array[206] = (byte) (value >>> 8);
                this.value = 158713970;
                array[207] = (byte) (value >>> 5);
                this.value = 1136740264;
                array[208] = (byte) (value >>> 24);
                this.value = -641796528;
                array[209] = (byte) (value >>> 19);
                this.value = -737062711;
                array[210] = (byte) (value >>> 20);
                this.value = -817959043;
                array[211] = (byte) (value >>> 9);
                this.value = -120247460;
                // All of these steps run sequentially inside one toString call on a fresh
                // instance, so two threads calling decodeLongText together each fill their own
                // array and never share value.
                array[212] = (byte) (value >>> 8);
                this.value = 625019565;
                array[213] = (byte) (value >>> 23);
                this.value = -323375496;
                array[214] = (byte) (value >>> 11);
                this.value = -1526313041;
                array[215] = (byte) (value >>> 8);
                this.value = -1457782209;
                array[216] = (byte) (value >>> 03);
                this.value = -1870652298;
                array[217] = (byte) (value >>> 22);
                this.value = 1662586654;
                array[218] = (byte) (value >>> 5);
                this.value = -1580488965;
                array[219] = (byte) (value >>> 11);
                this.value = -1800102381;
                array[220] = (byte) (value >>> 22);
                this.value = -1865124510;
                array[221] = (byte) (value >>> 14);
                this.value = -1561466017;
                array[222] = (byte) (value >>> 3);
                this.value = -246598309;
                array[223] = (byte) (value >>> 14);
                this.value = -1517206499;
                array[224] = (byte) (value >>> 10);
                this.value = 1536234443;
                array[225] = (byte) (value >>> 14);
                this.value = -736935966;
                array[226] = (byte) (value >>> 20);
                this.value = 338978314;
                array[227] = (byte) (value >>> 5);
                this.value = -1188655579;
                array[228] = (byte) (value >>> 15);
                this.value = 375446318;
                array[229] = (byte) (value >>> 17);
                this.value = 896223610;
                array[230] = (byte) (value >>> 03);
                this.value = -1008065367;
                array[231] = (byte) (value >>> 7);
                this.value = -2009440076;
                array[232] = (byte) (value >>> 01);
                this.value = 1106039982;
                array[233] = (byte) (value >>> 9);
                this.value = 1131703070;
                array[234] = (byte) (value >>> 19);
                this.value = 1980998907;
                array[235] = (byte) (value >>> 20);
                this.value = 937826540;
                array[236] = (byte) (value >>> 12);
                this.value = -1437614190;
                array[237] = (byte) (value >>> 21);
                this.value = -982890103;
                array[238] = (byte) (value >>> 5);
                this.value = 1480245928;
                array[239] = (byte) (value >>> 24);
                this.value = -1686715184;
                array[240] = (byte) (value >>> 9);
                this.value = -1508724285;
                array[241] = (byte) (value >>> 21);
                this.value = 293818842;
                array[242] = (byte) (value >>> 06);
                this.value = 885559454;
                array[243] = (byte) (value >>> 24);
                this.value = 1794272256;
                array[244] = (byte) (value >>> 9);
                this.value = -865629945;
                array[245] = (byte) (value >>> 02);
                this.value = -1009330691;
                array[246] = (byte) (value >>> 12);
                this.value = -160003413;
                array[247] = (byte) (value >>> 9);
                this.value = -166659048;
                array[248] = (byte) (value >>> 14);
                this.value = 96102109;
                array[249] = (byte) (value >>> 01);
                this.value = -661507807;
                array[250] = (byte) (value >>> 7);
                this.value = 221203076;
                array[251] = (byte) (value >>> 21);
                this.value = -1823167174;
                array[252] = (byte) (value >>> 22);
                this.value = 1850543462;
                array[253] = (byte) (value >>> 14);
                this.value = -663689575;
                array[254] = (byte) (value >>> 10);
                this.value = 1577922882;
                array[255] = (byte) (value >>> 7);
                this.value = -1096502645;
                array[256] = (byte) (value >>> 17);
                this.value = -157455567;
                array[257] = (byte) (value >>> 3);
                this.value = 822898619;
                array[258] = (byte) (value >>> 8);
                this.value = -2027281696;
                array[259] = (byte) (value >>> 11);
                this.value = 726817460;
                array[260] = (byte) (value >>> 24);
                this.value = 1790716184;
                array[261] = (byte) (value >>> 24);
                this.value = 723777709;
                // A shift of 24 here keeps the constant's top byte, exactly as in the first
                // method; no shift in this file exceeds 24, so no byte ever draws on bits beyond
                // the int's 32.
                array[262] = (byte) (value >>> 01);
                this.value = -1077111106;
                array[263] = (byte) (value >>> 9);
                this.value = 1288238177;
                array[264] = (byte) (value >>> 22);
                this.value = -1190033876;
                array[265] = (byte) (value >>> 18);
                this.value = 1713371569;
                array[266] = (byte) (value >>> 20);
                this.value = 1897580065;
                array[267] = (byte) (value >>> 9);
                this.value = -110310715;
                array[268] = (byte) (value >>> 16);
                this.value = 500975589;
                array[269] = (byte) (value >>> 14);
                this.value = -1744304793;
                array[270] = (byte) (value >>> 5);
                this.value = -1767252048;
                array[271] = (byte) (value >>> 22);
                this.value = 945517077;
                array[272] = (byte) (value >>> 14);
                this.value = -1777104052;
                array[273] = (byte) (value >>> 20);
                this.value = 399735052;
                array[274] = (byte) (value >>> 14);
                this.value = 1260295929;
                array[275] = (byte) (value >>> 21);
                this.value = -1937988392;
                array[276] = (byte) (value >>> 01);
                this.value = -585762672;
                array[277] = (byte) (value >>> 22);
                this.value = -1749210773;
                array[278] = (byte) (value >>> 7);
                this.value = 506079130;
                array[279] = (byte) (value >>> 04);
                this.value = -1363710690;
                array[280] = (byte) (value >>> 5);
                this.value = -343255422;
                array[281] = (byte) (value >>> 8);
                this.value = 477561365;
                array[282] = (byte) (value >>> 23);
                this.value = -908510632;
                array[283] = (byte) (value >>> 21);
                this.value = 1096637846;
                array[284] = (byte) (value >>> 06);
                this.value = -113492968;
                array[285] = (byte) (value >>> 15);
                this.value = -459692101;
                array[286] = (byte) (value >>> 10);
                this.value = 628152955;
                array[287] = (byte) (value >>> 10);
                this.value = -1066179531;
                array[288] = (byte) (value >>> 12);
                this.value = 319119085;
                array[289] = (byte) (value >>> 12);
                this.value = 403843524;
                array[290] = (byte) (value >>> 03);
                this.value = 1272603248;
                array[291] = (byte) (value >>> 8);
                this.value = -817105776;
                array[292] = (byte) (value >>> 01);
                this.value = 1889162687;
                array[293] = (byte) (value >>> 24);
                this.value = 613511197;
                array[294] = (byte) (value >>> 17);
                this.value = 232449206;
                array[295] = (byte) (value >>> 14);
                this.value = 579111637;
                array[296] = (byte) (value >>> 23);
                this.value = 983603184;
                array[297] = (byte) (value >>> 15);
                this.value = 120947572;
                array[298] = (byte) (value >>> 03);
                this.value = -2044067407;
                array[299] = (byte) (value >>> 21);
                this.value = 852833923;
                array[300] = (byte) (value >>> 04);
                this.value = 497539846;
                array[301] = (byte) (value >>> 15);
                this.value = 708265757;
                array[302] = (byte) (value >>> 5);
                this.value = 834680235;
                array[303] = (byte) (value >>> 7);
                this.value = 462311861;
                array[304] = (byte) (value >>> 23);
                this.value = 1371087660;
                array[305] = (byte) (value >>> 15);
                this.value = 1355289021;
                array[306] = (byte) (value >>> 3);
                this.value = -177418034;
                array[307] = (byte) (value >>> 9);
                this.value = 969967913;
                array[308] = (byte) (value >>> 02);
                this.value = -439172177;
                array[309] = (byte) (value >>> 18);
                this.value = 2039359921;
                array[310] = (byte) (value >>> 3);
                this.value = -1247997565;
                array[311] = (byte) (value >>> 3);
                this.value = 1028717199;
                // The array keeps its default zero bytes until each index is assigned, and the
                // constructor call after the last pair sees the completed contents only because it
                // runs after every assignment.
                array[312] = (byte) (value >>> 16);
                this.value = 144938673;
                array[313] = (byte) (value >>> 04);
                this.value = -2010575496;
                array[314] = (byte) (value >>> 21);
                this.value = -1898487114;
                array[315] = (byte) (value >>> 12);
                this.value = 672295973;
                array[316] = (byte) (value >>> 5);
                this.value = -1945110356;
                array[317] = (byte) (value >>> 01);
                this.value = 1221279509;
                array[318] = (byte) (value >>> 11);
                this.value = 1180144711;
                array[319] = (byte) (value >>> 16);
                this.value = -646291620;
                array[320] = (byte) (value >>> 11);
                this.value = -784935408;
                array[321] = (byte) (value >>> 18);
                this.value = -1445245714;
                array[322] = (byte) (value >>> 11);
                this.value = -745718886;
                array[323] = (byte) (value >>> 20);
                this.value = 747183517;
                array[324] = (byte) (value >>> 17);
                this.value = 1315760485;
                array[325] = (byte) (value >>> 17);
                this.value = 383627104;
                array[326] = (byte) (value >>> 10);
                this.value = -1638266544;
                array[327] = (byte) (value >>> 22);
                this.value = 1088102997;
                array[328] = (byte) (value >>> 11);
                this.value = -666494311;
                array[329] = (byte) (value >>> 01);
                this.value = -398432504;
                array[330] = (byte) (value >>> 8);
                this.value = 20190700;
                array[331] = (byte) (value >>> 15);
                this.value = -1456347915;
                array[332] = (byte) (value >>> 15);
                this.value = 184586416;
                array[333] = (byte) (value >>> 01);
                this.value = 2101835083;
                array[334] = (byte) (value >>> 16);
                this.value = -929967529;
                array[335] = (byte) (value >>> 10);
                this.value = -904030734;
                array[336] = (byte) (value >>> 19);
                this.value = 945314210;
                array[337] = (byte) (value >>> 16);
                this.value = -583294769;
                array[338] = (byte) (value >>> 22);
                this.value = 1777703005;
                array[339] = (byte) (value >>> 12);
                this.value = 1790282566;
                array[340] = (byte) (value >>> 10);
                this.value = -1301900820;
                array[341] = (byte) (value >>> 23);
                this.value = -66666908;
                array[342] = (byte) (value >>> 01);
                this.value = 1081305902;
                array[343] = (byte) (value >>> 11);
                this.value = -1772532499;
                array[344] = (byte) (value >>> 14);
                this.value = -343561178;
                array[345] = (byte) (value >>> 12);
                this.value = -1610789236;
                array[346] = (byte) (value >>> 8);
                this.value = -2066794530;
                array[347] = (byte) (value >>> 17);
                this.value = 1991231849;
                array[348] = (byte) (value >>> 20);
                this.value = 1734359703;
                array[349] = (byte) (value >>> 3);
                this.value = -878371609;
                array[350] = (byte) (value >>> 7);
                this.value = -2139908636;
                array[351] = (byte) (value >>> 17);
                this.value = 819768159;
                array[352] = (byte) (value >>> 5);
                this.value = 927458505;
                array[353] = (byte) (value >>> 04);
                this.value = -1696207672;
                array[354] = (byte) (value >>> 17);
                this.value = 1775372191;
                array[355] = (byte) (value >>> 14);
                this.value = 9556088;
                array[356] = (byte) (value >>> 17);
                this.value = 623619146;
                array[357] = (byte) (value >>> 18);
                this.value = -68384934;
                array[358] = (byte) (value >>> 04);
                this.value = 1801136844;
                array[359] = (byte) (value >>> 24);
                this.value = -594912991;
                array[360] = (byte) (value >>> 11);
                this.value = -1745327541;
                array[361] = (byte) (value >>> 8);
                this.value = -1838649080;
                // Because each constant is used once and then replaced, the value of the field
                // after this method is of no use; only the bytes copied into the array make up the
                // result.
                array[362] = (byte) (value >>> 02);
                this.value = 1182255377;
                array[363] = (byte) (value >>> 24);
                this.value = -1997437493;
                array[364] = (byte) (value >>> 10);
                this.value = -1964391756;
                array[365] = (byte) (value >>> 11);
                this.value = 1682981937;
                array[366] = (byte) (value >>> 20);
                this.value = -2054789514;
                array[367] = (byte) (value >>> 8);
                this.value = -1549003509;
                array[368] = (byte) (value >>> 19);
                this.value = 1783955182;
                array[369] = (byte) (value >>> 12);
                this.value = -1618160159;
                array[370] = (byte) (value >>> 06);
                this.value = 144530407;
                array[371] = (byte) (value >>> 21);
                this.value = 1972109051;
                array[372] = (byte) (value >>> 18);
                this.value = -1923331193;
                array[373] = (byte) (value >>> 21);
                this.value = 1993509030;
                array[374] = (byte) (value >>> 24);
                this.value = 422800307;
                array[375] = (byte) (value >>> 23);
                this.value = 1965607352;
                array[376] = (byte) (value >>> 24);
                this.value = -718219156;
                array[377] = (byte) (value >>> 01);
                this.value = -763033968;
                array[378] = (byte) (value >>> 17);
                this.value = -584397296;
                array[379] = (byte) (value >>> 13);
                this.value = 1982435906;
                array[380] = (byte) (value >>> 3);
                this.value = -325713212;
                array[381] = (byte) (value >>> 14);
                this.value = -1353469582;
                array[382] = (byte) (value >>> 11);
                this.value = 317125412;
                array[383] = (byte) (value >>> 04);
                this.value = 1003666375;
                array[384] = (byte) (value >>> 3);
                this.value = -1273095544;
                array[385] = (byte) (value >>> 3);
                this.value = -105605598;
                array[386] = (byte) (value >>> 12);
                this.value = 1359629245;
                array[387] = (byte) (value >>> 22);
                this.value = -1744682601;
                array[388] = (byte) (value >>> 8);
                this.value = -727407332;
                array[389] = (byte) (value >>> 04);
                this.value = 1091676477;
                array[390] = (byte) (value >>> 24);
                this.value = -691514005;
                // This is the final slot, index 391, matching the array length of 392; adding more
                // text means growing the array and appending pairs with the next indexes in order.
                array[391] = (byte) (value >>> 13);
                // The conversion runs once, after every slot is set; converting any earlier would
                // capture zero bytes for slots not yet written. The default-charset rule noted for
                // the five-byte method applies here as well.
                return new String(array);
            }
        }.toString();
    }

    /**
     * Returns a new ten-character token from randomSuffix on each call. Calls are independent
     * draws, so two tokens can be equal; for any one pair, the chance is 1 in 62^10.
     */
    static String randomToken() {
        return randomSuffix();
    }

    /**
     * Builds a 16-byte array with the same constant-then-shift pairs and returns it as a String.
     * Nothing is cached, so each call repeats all sixteen steps.
     */
    static String decodeSixteenByte() {
        return new Object() {
            int value;

            @Override
            public String toString() {
                // Indexes 0 through 15 are assigned below, one each and in order, so all sixteen
                // slots are filled before conversion.
                byte[] array = new byte[16];
                this.value = -1798747659;
                array[0] = (byte) (value >>> 10);
                this.value = 1653848243;
                // 01 is an octal literal equal to decimal 1, so this keeps bits 1 through 8 of the
                // constant.
                array[1] = (byte) (value >>> 01);
                this.value = -848027184;
                array[2] = (byte) (value >>> 7);
                this.value = -1218891777;
                array[3] = (byte) (value >>> 14);
                this.value = 1491234019;
                array[4] = (byte) (value >>> 18);
                this.value = 1840939897;
                array[5] = (byte) (value >>> 18);
                this.value = 1771284826;
                array[6] = (byte) (value >>> 19);
                this.value = 1478911952;
                array[7] = (byte) (value >>> 9);
                this.value = -1501960898;
                // The constant is negative here; with a shift of 4 the kept window is bits 4
                // through 11, which lie well inside the int, so the sign bit does not reach the
                // stored byte.
                array[8] = (byte) (value >>> 4);
                this.value = 777082858;
                array[9] = (byte) (value >>> 8);
                this.value = 1894888294;
                array[10] = (byte) (value >>> 7);
                this.value = 699629357;
                array[11] = (byte) (value >>> 19);
                this.value = 1356806957;
                // A shift of 24 keeps the top eight bits of the constant, the highest window any
                // pair in this file uses.
                array[12] = (byte) (value >>> 24);
                this.value = -1105608619;
                array[13] = (byte) (value >>> 11);
                this.value = 2014963300;
                array[14] = (byte) (value >>> 14);
                this.value = 1947816327;
                array[15] = (byte) (value >>> 15);
                // Decoded with the platform default charset, like the other decode methods; a new
                // String is returned on every call.
                return new String(array);
            }
        }.toString();
    }

    /**
     * Builds a four-byte array from four constants, using shifts between 3 and 17, and returns it
     * as a String, creating a fresh anonymous instance each call.
     */
    static String decodeFourByte() {
        return new Object() {
            int value;

            @Override
            public String toString() {
                // Length 4 matches indexes 0 through 3 written below; each is written once before
                // the conversion.
                byte[] array = new byte[4];
                // The assignment must come before the read on the next line, which keeps bits 17
                // through 24 of this constant.
                this.value = 1659425236;
                array[0] = (byte) (value >>> 17);
                this.value = -321795474;
                array[1] = (byte) (value >>> 10);
                this.value = -1428040550;
                array[2] = (byte) (value >>> 10);
                this.value = -918912210;
                array[3] = (byte) (value >>> 3);
                // Conversion happens after all four slots are set and uses the platform default
                // charset, so the result can be compared with other Strings as soon as it is
                // returned.
                return new String(array);
            }
        }.toString();
    }
}
