/*
 * Encrypts strings and decrypts them back, using 16-byte blocks, an expanded 16-byte key and the
 * ten-round AES cipher. Each public call resets the block cursor, loads the input into text, puts
 * the first 16 key bytes into keys[0] and expands them into the other ten round keys. It then
 * pushes each 16-byte block through the same state matrix with the round steps and copies the
 * result out. Blocks are handled one after another with the same round keys and nothing is carried
 * between them. Every call reuses the instance fields, so one call must finish before another
 * starts on the same object.
 */
import java.math.BigInteger;
import java.util.Arrays;

public class AES {

    /**
     * Counts bytes under the platform default charset, the same encoding encrypt later uses to
     * build the block input. An empty string gives 0 % 16 == 0, so it needs no padding.
     */
    private boolean needsPadding(String t)
    {
        return t.getBytes().length % 16 != 0;
    }
    /**
     * Read in generateKeys with indexes 1 to 10 only, one per derived round key. Entry 0 is never
     * read.
     */
    private final short[] rconValues = {0x8d, 0x01, 0x02, 0x04, 0x08, 0x10, 0x20, 0x40, 0x80, 0x1b, 0x36};

    /**
     * Substitution table indexed by a byte value from 0 to 255. substituteBytes uses it on each
     * state byte and generateKeys uses it on the rotated key column. The instance initializer
     * below fills it, so each object builds its own copy.
     */
    private final short[] sBoxValues = new short[256];
    {
        //row 1
        sBoxValues[0]  = 0x63; sBoxValues[1]  = 0x7c; sBoxValues[2]  = 0x77; sBoxValues[3]  = 0x7b; sBoxValues[4]  = 0xf2; sBoxValues[5]  = 0x6b; sBoxValues[6]  = 0x6f; sBoxValues[7]  = 0xc5; sBoxValues[8]  = 0x30; sBoxValues[9]  = 0x01; sBoxValues[10] = 0x67; sBoxValues[11] = 0x2b; sBoxValues[12] = 0xfe; sBoxValues[13] = 0xd7; sBoxValues[14] = 0xab; sBoxValues[15] = 0x76;
        //row 2
        sBoxValues[16] = 0xca; sBoxValues[17] = 0x82; sBoxValues[18] = 0xc9; sBoxValues[19] = 0x7d; sBoxValues[20] = 0xfa; sBoxValues[21] = 0x59; sBoxValues[22] = 0x47; sBoxValues[23] = 0xf0; sBoxValues[24] = 0xad; sBoxValues[25] = 0xd4; sBoxValues[26] = 0xa2; sBoxValues[27] = 0xaf; sBoxValues[28] = 0x9c; sBoxValues[29] = 0xa4; sBoxValues[30] = 0x72; sBoxValues[31] = 0xc0;
        //row 3
        sBoxValues[32] = 0xb7; sBoxValues[33] = 0xfd; sBoxValues[34] = 0x93; sBoxValues[35] = 0x26; sBoxValues[36] = 0x36; sBoxValues[37] = 0x3f; sBoxValues[38] = 0xf7; sBoxValues[39] = 0xcc; sBoxValues[40] = 0x34; sBoxValues[41] = 0xa5; sBoxValues[42] = 0xe5; sBoxValues[43] = 0xf1; sBoxValues[44] = 0x71; sBoxValues[45] = 0xd8; sBoxValues[46] = 0x31; sBoxValues[47] = 0x15;
        //row 4
        sBoxValues[48] = 0x04; sBoxValues[49] = 0xc7; sBoxValues[50] = 0x23; sBoxValues[51] = 0xc3; sBoxValues[52] = 0x18; sBoxValues[53] = 0x96; sBoxValues[54] = 0x05; sBoxValues[55] = 0x9a; sBoxValues[56] = 0x07; sBoxValues[57] = 0x12; sBoxValues[58] = 0x80; sBoxValues[59] = 0xe2; sBoxValues[60] = 0xeb; sBoxValues[61] = 0x27; sBoxValues[62] = 0xb2; sBoxValues[63] = 0x75;
        //row 5
        sBoxValues[64] = 0x09; sBoxValues[65] = 0x83; sBoxValues[66] = 0x2c; sBoxValues[67] = 0x1a; sBoxValues[68] = 0x1b; sBoxValues[69] = 0x6e; sBoxValues[70] = 0x5a; sBoxValues[71] = 0xa0; sBoxValues[72] = 0x52; sBoxValues[73] = 0x3b; sBoxValues[74] = 0xd6; sBoxValues[75] = 0xb3; sBoxValues[76] = 0x29; sBoxValues[77] = 0xe3; sBoxValues[78] = 0x2f; sBoxValues[79] = 0x84;
        //row 6
        sBoxValues[80] = 0x53; sBoxValues[81] = 0xd1; sBoxValues[82] = 0x00; sBoxValues[83] = 0xed; sBoxValues[84] = 0x20; sBoxValues[85] = 0xfc; sBoxValues[86] = 0xb1; sBoxValues[87] = 0x5b; sBoxValues[88] = 0x6a; sBoxValues[89] = 0xcb; sBoxValues[90] = 0xbe; sBoxValues[91] = 0x39; sBoxValues[92] = 0x4a; sBoxValues[93] = 0x4c; sBoxValues[94] = 0x58; sBoxValues[95] = 0xcf;
        //row 7
        sBoxValues[96] = 0xd0; sBoxValues[97] = 0xef; sBoxValues[98] = 0xaa; sBoxValues[99] = 0xfb; sBoxValues[100]= 0x43; sBoxValues[101]= 0x4d; sBoxValues[102]= 0x33; sBoxValues[103]= 0x85; sBoxValues[104]= 0x45; sBoxValues[105]= 0xf9; sBoxValues[106]= 0x02; sBoxValues[107]= 0x7f; sBoxValues[108]= 0x50; sBoxValues[109]= 0x3c; sBoxValues[110]= 0x9f; sBoxValues[111]= 0xa8;
        //row 8
        sBoxValues[112]= 0x51; sBoxValues[113]= 0xa3; sBoxValues[114]= 0x40; sBoxValues[115]= 0x8f; sBoxValues[116]= 0x92; sBoxValues[117]= 0x9d; sBoxValues[118]= 0x38; sBoxValues[119]= 0xf5; sBoxValues[120]= 0xbc; sBoxValues[121]= 0xb6; sBoxValues[122]= 0xda; sBoxValues[123]= 0x21; sBoxValues[124]= 0x10; sBoxValues[125]= 0xff; sBoxValues[126]= 0xf3; sBoxValues[127]= 0xd2;
        //row 9
        sBoxValues[128]= 0xcd; sBoxValues[129]= 0x0c; sBoxValues[130]= 0x13; sBoxValues[131]= 0xec; sBoxValues[132]= 0x5f; sBoxValues[133]= 0x97; sBoxValues[134]= 0x44; sBoxValues[135]= 0x17; sBoxValues[136]= 0xc4; sBoxValues[137]= 0xa7; sBoxValues[138]= 0x7e; sBoxValues[139]= 0x3d; sBoxValues[140]= 0x64; sBoxValues[141]= 0x5d; sBoxValues[142]= 0x19; sBoxValues[143]= 0x73;
        //row 10
        sBoxValues[144]= 0x60; sBoxValues[145]= 0x81; sBoxValues[146]= 0x4f; sBoxValues[147]= 0xdc; sBoxValues[148]= 0x22; sBoxValues[149]= 0x2a; sBoxValues[150]= 0x90; sBoxValues[151]= 0x88; sBoxValues[152]= 0x46; sBoxValues[153]= 0xee; sBoxValues[154]= 0xb8; sBoxValues[155]= 0x14; sBoxValues[156]= 0xde; sBoxValues[157]= 0x5e; sBoxValues[158]= 0x0b; sBoxValues[159]= 0xdb;
        //row 11
        sBoxValues[160]= 0xe0; sBoxValues[161]= 0x32; sBoxValues[162]= 0x3a; sBoxValues[163]= 0x0a; sBoxValues[164]= 0x49; sBoxValues[165]= 0x06; sBoxValues[166]= 0x24; sBoxValues[167]= 0x5c; sBoxValues[168]= 0xc2; sBoxValues[169]= 0xd3; sBoxValues[170]= 0xac; sBoxValues[171]= 0x62; sBoxValues[172]= 0x91; sBoxValues[173]= 0x95; sBoxValues[174]= 0xe4; sBoxValues[175]= 0x79;
        //row 12
        sBoxValues[176]= 0xe7; sBoxValues[177]= 0xc8; sBoxValues[178]= 0x37; sBoxValues[179]= 0x6d; sBoxValues[180]= 0x8d; sBoxValues[181]= 0xd5; sBoxValues[182]= 0x4e; sBoxValues[183]= 0xa9; sBoxValues[184]= 0x6c; sBoxValues[185]= 0x56; sBoxValues[186]= 0xf4; sBoxValues[187]= 0xea; sBoxValues[188]= 0x65; sBoxValues[189]= 0x7a; sBoxValues[190]= 0xae; sBoxValues[191]= 0x08;
        //row 13
        sBoxValues[192]= 0xba; sBoxValues[193]= 0x78; sBoxValues[194]= 0x25; sBoxValues[195]= 0x2e; sBoxValues[196]= 0x1c; sBoxValues[197]= 0xa6; sBoxValues[198]= 0xb4; sBoxValues[199]= 0xc6; sBoxValues[200]= 0xe8; sBoxValues[201]= 0xdd; sBoxValues[202]= 0x74; sBoxValues[203]= 0x1f; sBoxValues[204]= 0x4b; sBoxValues[205]= 0xbd; sBoxValues[206]= 0x8b; sBoxValues[207]= 0x8a;
        //rows 14 to 16
        sBoxValues[208]= 0x70; sBoxValues[209]= 0x3e; sBoxValues[210]= 0xb5; sBoxValues[211]= 0x66; sBoxValues[212]= 0x48; sBoxValues[213]= 0x03; sBoxValues[214]= 0xf6; sBoxValues[215]= 0x0e;
        sBoxValues[216]= 0x61; sBoxValues[217]= 0x35; sBoxValues[218]= 0x57; sBoxValues[219]= 0xb9; sBoxValues[220]= 0x86; sBoxValues[221]= 0xc1; sBoxValues[222]= 0x1d; sBoxValues[223]= 0x9e;
        sBoxValues[224]= 0xe1; sBoxValues[225]= 0xf8; sBoxValues[226]= 0x98; sBoxValues[227]= 0x11; sBoxValues[228]= 0x69; sBoxValues[229]= 0xd9; sBoxValues[230]= 0x8e; sBoxValues[231]= 0x94;
        sBoxValues[232]= 0x9b; sBoxValues[233]= 0x1e; sBoxValues[234]= 0x87; sBoxValues[235]= 0xe9; sBoxValues[236]= 0xce; sBoxValues[237]= 0x55; sBoxValues[238]= 0x28; sBoxValues[239]= 0xdf;
        sBoxValues[240]= 0x8c; sBoxValues[241]= 0xa1; sBoxValues[242]= 0x89; sBoxValues[243]= 0x0d; sBoxValues[244]= 0xbf; sBoxValues[245]= 0xe6; sBoxValues[246]= 0x42; sBoxValues[247]= 0x68;
        sBoxValues[248]= 0x41; sBoxValues[249]= 0x99; sBoxValues[250]= 0x2d; sBoxValues[251]= 0x0f; sBoxValues[252]= 0xb0; sBoxValues[253]= 0x54; sBoxValues[254]= 0xbb; sBoxValues[255]= 0x16;
        //end of sBox
    }

    /**
     * Used by inverseSubstituteBytes during decryption. Decryption only restores the text if each
     * entry undoes the matching sBoxValues entry, so the two tables must be edited together.
     */
    private final short[] inverseSbox = new short[256];
    {
        //row 1
        inverseSbox[0]  = 0x52; inverseSbox[1]  = 0x09; inverseSbox[2]  = 0x6a; inverseSbox[3]  = 0xd5; inverseSbox[4]  = 0x30; inverseSbox[5]  = 0x36; inverseSbox[6]  = 0xa5; inverseSbox[7]  = 0x38; inverseSbox[8]  = 0xbf; inverseSbox[9]  = 0x40; inverseSbox[10] = 0xa3; inverseSbox[11] = 0x9e; inverseSbox[12] = 0x81; inverseSbox[13] = 0xf3; inverseSbox[14] = 0xd7; inverseSbox[15] = 0xfb;
        //row 2
        inverseSbox[16] = 0x7c; inverseSbox[17] = 0xe3; inverseSbox[18] = 0x39; inverseSbox[19] = 0x82; inverseSbox[20] = 0x9b; inverseSbox[21] = 0x2f; inverseSbox[22] = 0xff; inverseSbox[23] = 0x87; inverseSbox[24] = 0x34; inverseSbox[25] = 0x8e; inverseSbox[26] = 0x43; inverseSbox[27] = 0x44; inverseSbox[28] = 0xc4; inverseSbox[29] = 0xde; inverseSbox[30] = 0xe9; inverseSbox[31] = 0xcb;
        //row 3
        inverseSbox[32] = 0x54; inverseSbox[33] = 0x7b; inverseSbox[34] = 0x94; inverseSbox[35] = 0x32; inverseSbox[36] = 0xa6; inverseSbox[37] = 0xc2; inverseSbox[38] = 0x23; inverseSbox[39] = 0x3d; inverseSbox[40] = 0xee; inverseSbox[41] = 0x4c; inverseSbox[42] = 0x95; inverseSbox[43] = 0x0b; inverseSbox[44] = 0x42; inverseSbox[45] = 0xfa; inverseSbox[46] = 0xc3; inverseSbox[47] = 0x4e;
        //row 4
        inverseSbox[48] =  0x08; inverseSbox[49] =  0x2e; inverseSbox[50] =  0xa1; inverseSbox[51] =  0x66; inverseSbox[52] =  0x28; inverseSbox[53] =  0xd9; inverseSbox[54] =  0x24; inverseSbox[55] =  0xb2; inverseSbox[56] =  0x76; inverseSbox[57] =  0x5b; inverseSbox[58] =  0xa2; inverseSbox[59] =  0x49; inverseSbox[60] =  0x6d; inverseSbox[61] =  0x8b; inverseSbox[62] =  0xd1; inverseSbox[63] =  0x25;
        //row 5
        inverseSbox[64] = 0x72; inverseSbox[65] = 0xf8; inverseSbox[66] = 0xf6; inverseSbox[67] = 0x64; inverseSbox[68] = 0x86; inverseSbox[69] = 0x68; inverseSbox[70] = 0x98; inverseSbox[71] = 0x16; inverseSbox[72] = 0xd4; inverseSbox[73] = 0xa4; inverseSbox[74] = 0x5c; inverseSbox[75] = 0xcc; inverseSbox[76] = 0x5d; inverseSbox[77] = 0x65; inverseSbox[78] = 0xb6; inverseSbox[79] = 0x92;
        //row 6
        inverseSbox[80] = 0x6c; inverseSbox[81] = 0x70; inverseSbox[82] = 0x48; inverseSbox[83] = 0x50; inverseSbox[84] = 0xfd; inverseSbox[85] = 0xed; inverseSbox[86] = 0xb9; inverseSbox[87] = 0xda; inverseSbox[88] = 0x5e; inverseSbox[89] = 0x15; inverseSbox[90] = 0x46; inverseSbox[91] = 0x57; inverseSbox[92] = 0xa7; inverseSbox[93] = 0x8d; inverseSbox[94] = 0x9d; inverseSbox[95] = 0x84;
        //row 7
        inverseSbox[96] =  0x90; inverseSbox[97] =  0xd8; inverseSbox[98] =  0xab; inverseSbox[99] =  0x00; inverseSbox[100]= 0x8c; inverseSbox[101]= 0xbc; inverseSbox[102]= 0xd3; inverseSbox[103]= 0x0a; inverseSbox[104]= 0xf7; inverseSbox[105]= 0xe4; inverseSbox[106]= 0x58; inverseSbox[107]= 0x05; inverseSbox[108]= 0xb8; inverseSbox[109]= 0xb3; inverseSbox[110]= 0x45; inverseSbox[111]= 0x06;
        //row 8
        inverseSbox[112]= 0xd0; inverseSbox[113]= 0x2c; inverseSbox[114]= 0x1e; inverseSbox[115]= 0x8f; inverseSbox[116]= 0xca; inverseSbox[117]= 0x3f; inverseSbox[118]= 0x0f; inverseSbox[119]= 0x02; inverseSbox[120]= 0xc1; inverseSbox[121]= 0xaf; inverseSbox[122]= 0xbd; inverseSbox[123]= 0x03; inverseSbox[124]= 0x01; inverseSbox[125]= 0x13; inverseSbox[126]= 0x8a; inverseSbox[127]= 0x6b;
        //row 9
        inverseSbox[128]= 0x3a; inverseSbox[129]= 0x91; inverseSbox[130]= 0x11; inverseSbox[131]= 0x41; inverseSbox[132]= 0x4f; inverseSbox[133]= 0x67; inverseSbox[134]= 0xdc; inverseSbox[135]= 0xea; inverseSbox[136]= 0x97; inverseSbox[137]= 0xf2; inverseSbox[138]= 0xcf; inverseSbox[139]= 0xce; inverseSbox[140]= 0xf0; inverseSbox[141]= 0xb4; inverseSbox[142]= 0xe6; inverseSbox[143]= 0x73;
        //row 10
        inverseSbox[144]= 0x96; inverseSbox[145]= 0xac; inverseSbox[146]= 0x74; inverseSbox[147]= 0x22; inverseSbox[148]= 0xe7; inverseSbox[149]= 0xad; inverseSbox[150]= 0x35; inverseSbox[151]= 0x85; inverseSbox[152]= 0xe2; inverseSbox[153]= 0xf9; inverseSbox[154]= 0x37; inverseSbox[155]= 0xe8; inverseSbox[156]= 0x1c; inverseSbox[157]= 0x75; inverseSbox[158]= 0xdf; inverseSbox[159]= 0x6e;
        //row 11
        inverseSbox[160]= 0x47; inverseSbox[161]= 0xf1; inverseSbox[162]= 0x1a; inverseSbox[163]= 0x71; inverseSbox[164]= 0x1d; inverseSbox[165]= 0x29; inverseSbox[166]= 0xc5; inverseSbox[167]= 0x89; inverseSbox[168]= 0x6f; inverseSbox[169]= 0xb7; inverseSbox[170]= 0x62; inverseSbox[171]= 0x0e; inverseSbox[172]= 0xaa; inverseSbox[173]= 0x18; inverseSbox[174]= 0xbe; inverseSbox[175]= 0x1b;
        //row 12
        inverseSbox[176]= 0xfc; inverseSbox[177]= 0x56; inverseSbox[178]= 0x3e; inverseSbox[179]= 0x4B; inverseSbox[180]= 0xc6; inverseSbox[181]= 0xd2; inverseSbox[182]= 0x79; inverseSbox[183]= 0x20; inverseSbox[184]= 0x9a; inverseSbox[185]= 0xdb; inverseSbox[186]= 0xc0; inverseSbox[187]= 0xfe; inverseSbox[188]= 0x78; inverseSbox[189]= 0xcd; inverseSbox[190]= 0x5a; inverseSbox[191]= 0xf4;
        //row 13
        inverseSbox[192]= 0x1f; inverseSbox[193]= 0xdd; inverseSbox[194]= 0xa8; inverseSbox[195]= 0x33; inverseSbox[196]= 0x88; inverseSbox[197]= 0x07; inverseSbox[198]= 0xc7; inverseSbox[199]= 0x31; inverseSbox[200]= 0xb1; inverseSbox[201]= 0x12; inverseSbox[202]= 0x10; inverseSbox[203]= 0x59; inverseSbox[204]= 0x27; inverseSbox[205]= 0x80; inverseSbox[206]= 0xec; inverseSbox[207]= 0x5f;
        //rows 14 to 16
        inverseSbox[208]= 0x60; inverseSbox[209]= 0x51; inverseSbox[210]= 0x7f; inverseSbox[211]= 0xa9; inverseSbox[212]= 0x19; inverseSbox[213]= 0xb5; inverseSbox[214]= 0x4a; inverseSbox[215]= 0x0d;
        inverseSbox[216]= 0x2d; inverseSbox[217]= 0xe5; inverseSbox[218]= 0x7a; inverseSbox[219]= 0x9f; inverseSbox[220]= 0x93; inverseSbox[221]= 0xc9; inverseSbox[222]= 0x9c; inverseSbox[223]= 0xef;
        inverseSbox[224]= 0xa0; inverseSbox[225]= 0xe0; inverseSbox[226]= 0x3B; inverseSbox[227]= 0x4d; inverseSbox[228]= 0xae; inverseSbox[229]= 0x2a; inverseSbox[230]= 0xf5; inverseSbox[231]= 0xb0;
        inverseSbox[232]= 0xc8; inverseSbox[233]= 0xeb; inverseSbox[234]= 0xbb; inverseSbox[235]= 0x3c; inverseSbox[236]= 0x83; inverseSbox[237]= 0x53; inverseSbox[238]= 0x99; inverseSbox[239]= 0x61;
        inverseSbox[240]= 0x17; inverseSbox[241]= 0x2B; inverseSbox[242]= 0x04; inverseSbox[243]= 0x7e; inverseSbox[244]= 0xba; inverseSbox[245]= 0x77; inverseSbox[246]= 0xd6; inverseSbox[247]= 0x26;
        inverseSbox[248]= 0xe1; inverseSbox[249]= 0x69; inverseSbox[250]= 0x14; inverseSbox[251]= 0x63; inverseSbox[252]= 0x55; inverseSbox[253]= 0x21; inverseSbox[254]= 0x0c; inverseSbox[255]= 0x7d;
        //end of rsBox
    }
    /**
     * The working block. The first index is the row and the second is the column. All round steps
     * change it in place.
     */
    private short[][] state = new short[4][4];
    /**
     * Eleven round keys with the same row and column layout as state. keys[0] holds the cipher key
     * and keys[1] to keys[10] are derived from it.
     */
    private short[][][] keys = new short[11][4][4];
    /**
     * Input of the current call, one value from 0 to 255 per byte. loadState reads it through the
     * start cursor.
     */
    private short[] text;

    // fills the state column by column from the current position in the input
    private void loadState(short[] textIn)
    {
        // Writes state[col][row], so the first index is the row and the loop visits whole columns.
        // For example, input bytes 0 to 3 land in state[0][0], state[1][0], state[2][0] and
        // state[3][0].
        for(int row = 0; row < 4; row++)
        {
            for(int col = 0; col < 4; col++)
            {
                // Moves the shared start cursor forward by 16 for each call. The caller must reset
                // start to 0 before the first block, or the read runs past the array.
                state[col][row] = textIn[start++];
            }
        }
    }

    /**
     * Reads only the first 16 entries, filling columns in turn as loadState does. Extra entries
     * are ignored. An array shorter than 16 throws ArrayIndexOutOfBoundsException.
     */
    private void loadKey(short[] keyIn)
    {
        int counter = 0;

        for(int row = 0; row < 4; row ++)
        {
            for(int col = 0; col < 4; col++)
            {
                keys[0][col][row] = keyIn[counter++];
            }
        }
    }

    /**
     * Derives keys[1] through keys[10] from keys[0], so loadKey must run first. Each round key
     * depends only on the one before it.
     */
    private void generateKeys()
    {
        short[] temp = new short[4];
        for(int round = 1; round < 11; round++)
        {
            for(int i = 0; i < 4; i++)
            {
                // Takes the last column of the previous round key.
                temp[i] = keys[round - 1][i][3];
            }

            // Rotates the column up by one place: [a, b, c, d] becomes [b, c, d, a].
            short first = temp[0];
            for(int i = 0; i < 3; i++)
            {
                temp[i] = temp[i + 1];
            }
            temp[3] = first;

            for(int i = 0; i < 4; i++)
            {
                // The values are always 0 to 255 because they come from toUnsignedShort output or
                // XORs of such values, so the table lookup stays in bounds.
                temp[i] = sBoxValues[temp[i]];
            }

            // The round constant affects only the top byte of the column.
            temp[0] = (short) (temp[0] ^ rconValues[round]);

            for(int i = 0; i < 4; i++)
            {
                // The new first column is the previous first column XOR the transformed column.
                keys[round][i][0] = (short) (keys[round - 1][i][0] ^ temp[i]);
            }

            for(int i = 1; i < 4; i++)
            {
                for(int j = 0; j < 4; j++)
                {
                    // Each later column is the column just computed in this round XOR the same
                    // column of the previous key. The i loop must therefore run outermost and in
                    // ascending order.
                    keys[round][j][i] = (short) (keys[round][j][i - 1] ^ keys[round - 1][j][i]);
                }
            }

        }
    }

    /**
     * Block cursor into text, shared by loadState across blocks. The public methods reset it to 0
     * at their start.
     */
    private int start = 0;
    private int PAD_LEN =  0;
    /**
     * Number of full 16-byte blocks in the current input. It is recomputed at the start of every
     * public call.
     */
    private int NUM_BLOCKS = 1;

    /**
     * Key bytes come from keyBytes, so any non-negative key below 2^128 is zero-filled in front to
     * 16 bytes. Returns one value from 0 to 255 per ciphertext byte, in the order decrypt expects.
     */
    public short[] encrypt(BigInteger key, String text)
    {
        start = 0;

        if(needsPadding(text))
        {
            // Example: a 20-byte text gives 20 % 16 = 4, so PAD_LEN = 12 and the text grows to 32
            // bytes, which is two blocks.
            PAD_LEN = (16 - (text.getBytes().length % 16));
            for(int i = 0; i < PAD_LEN; i++)
            {
                // Appends NUL characters. decrypt later strips all trailing NULs to undo this
                // padding.
                text += "\0";
            }
        }

        // Whole division, so an empty text gives zero blocks and an empty ciphertext.
        NUM_BLOCKS = text.getBytes().length / 16;

        this.text = toUnsignedShort(text.getBytes());
        loadKey(toUnsignedShort(keyBytes(key)));
        // The ciphertext has the same length as the padded text, one value per byte.
        short[] ciphertext = new short[this.text.length];
        // Must follow loadKey because the expansion reads keys[0].
        generateKeys();

        int p = 0;
        for(int i = 0; i < NUM_BLOCKS; i++) {
            // Each call takes the next 16 values from this.text.
            loadState(this.text);

            // Initial key addition with the unmodified cipher key before any round.
            addRoundKey(keys[0]);

            // Rounds 1 to 9 are full rounds that include mixColumns.
            for (int round = 1; round < 10; round++) {
                substituteBytes();
                shiftRows();
                mixColumns();
                addRoundKey(keys[round]);
            }
            // The tenth round leaves out mixColumns. decrypt relies on this when it starts without
            // inverseMixColumns.
            substituteBytes();
            shiftRows();
            addRoundKey(keys[10]);
            // Reads column by column, the same order loadState used to write, so output byte k
            // matches input position k of the block.
            for(int m = 0; m < 4; m++)
            {
                for(int n = 0; n < 4; n++)
                {
                    ciphertext[p++] = state[n][m];
                }
            }
        }
        return ciphertext;
    }

    /**
     * Same as the BigInteger variant except for the key. The key comes from String.getBytes in the
     * default charset and must encode to at least 16 bytes; bytes after the 16th are ignored.
     */
    public short[] encrypt(String key, String text)
    {
        start = 0;

        if(needsPadding(text))
        {
            PAD_LEN = (16 - (text.getBytes().length % 16));
            for(int i = 0; i < PAD_LEN; i++)
            {
                text += "\0";
            }
        }

        NUM_BLOCKS = text.getBytes().length / 16;

        this.text = toUnsignedShort(text.getBytes());
        loadKey(toUnsignedShort(key.getBytes()));
        short[] ciphertext = new short[this.text.length];
        generateKeys();

        int p = 0;
        for(int i = 0; i < NUM_BLOCKS; i++) {
            loadState(this.text);

            addRoundKey(keys[0]);

            for (int round = 1; round < 10; round++) {
                substituteBytes();
                shiftRows();
                mixColumns();
                addRoundKey(keys[round]);
            }
            substituteBytes();
            shiftRows();
            addRoundKey(keys[10]);
            for(int m = 0; m < 4; m++)
            {
                for(int n = 0; n < 4; n++)
                {
                    ciphertext[p++] = state[n][m];
                }
            }
        }
        return ciphertext;
    }

    /**
     * Reverses encrypt for the same key. cipherbytes must hold values from 0 to 255, as encrypt
     * returns them, or the table lookups index out of bounds.
     */
    public String decrypt(BigInteger key, short[] cipherbytes)
    {
        start = 0;

        // Whole division. Values after the last full block are never decrypted, stay zero in
        // plaintext and are later stripped as NULs.
        NUM_BLOCKS = cipherbytes.length / 16;

        // Only read, through loadState.
        this.text = cipherbytes;
        loadKey(toUnsignedShort(keyBytes(key)));
        byte[] plaintext = new byte[this.text.length];
        generateKeys();

        int p = 0;
        for(int i = 0; i < NUM_BLOCKS; i++) {
            loadState(this.text);

            // Runs the encryption steps in reverse order, starting with the last round key and the
            // final round, which has no mixColumns.
            addRoundKey(keys[10]);
            inverseShiftRows();
            inverseSubstituteBytes();

            // Rounds 9 down to 1 apply addRoundKey before inverseMixColumns, which mirrors
            // encryption, where mixColumns comes before addRoundKey.
            for (int round = 9; round > 0; round--) {
                addRoundKey(keys[round]);
                inverseMixColumns();
                inverseShiftRows();
                inverseSubstituteBytes();

            }

            addRoundKey(keys[0]);
            for(int m = 0; m < 4; m++)
            {
                for(int n = 0; n < 4; n++)
                {
                    // The narrowing cast keeps the low 8 bits, so 0x80 to 0xFF become negative
                    // bytes with the same bit pattern.
                    plaintext[p++] = (byte)state[n][m];
                }
            }

        }

       // Decodes with the platform default charset, matching the getBytes call in encrypt.
       StringBuilder result = new StringBuilder();
        result.append(new String(plaintext));

        // strip the zero padding
        int loc;
        // Removes NULs from the end one at a time until it reaches a character that is not NUL or
        // the builder is empty. NULs that ended the original text are removed as well.
        while ((loc = result.length() - 1) > -1 && result.charAt(loc) == '\0')
            result.deleteCharAt(loc);

        return result.toString();
    }

    /**
     * Same as the BigInteger variant, with the key taken from String.getBytes under the same
     * 16-byte rule as encrypt.
     */
    public String decrypt(String key, short[] cipherbytes)
    {
        start = 0;

        NUM_BLOCKS = cipherbytes.length / 16;

        this.text = cipherbytes;
        loadKey(toUnsignedShort(key.getBytes()));
        byte[] plaintext = new byte[this.text.length];
        generateKeys();

        int p = 0;
        for(int i = 0; i < NUM_BLOCKS; i++) {
            loadState(this.text);

            addRoundKey(keys[10]);
            inverseShiftRows();
            inverseSubstituteBytes();

            for (int round = 9; round > 0; round--) {
                addRoundKey(keys[round]);
                inverseMixColumns();
                inverseShiftRows();
                inverseSubstituteBytes();

            }

            addRoundKey(keys[0]);
            for(int m = 0; m < 4; m++)
            {
                for(int n = 0; n < 4; n++)
                {
                    plaintext[p++] = (byte)state[n][m];
                }
            }

        }

        StringBuilder result = new StringBuilder();
        result.append(new String(plaintext));

        // strip the zero padding
        int loc;
        while ((loc = result.length() - 1) > -1 && result.charAt(loc) == '\0')
            result.deleteCharAt(loc);

        return result.toString();
    }

    /**
     * XOR undoes itself, so encryption and decryption share this step.
     */
    private void addRoundKey(short[][] key)
    {
        for(int i = 0; i < 4; i++)
        {
            for(int j = 0; j < 4; j++)
            {
                state[i][j] = (short) (state[i][j] ^ key[i][j]);
            }
        }
    }

    /**
     * Replaces each state byte through sBoxValues. Values stay within 0 to 255, so every lookup is
     * in range.
     */
    private void substituteBytes()
    {
        for(int i = 0; i < 4; i++)
        {
            for(int j = 0; j < 4; j++)
            {
                state[i][j] = sBoxValues[state[i][j]];
            }
        }
    }

    /**
     * Replaces each state byte through inverseSbox.
     */
    private void inverseSubstituteBytes()
    {
        for(int i = 0; i < 4; i++)
        {
            for(int j = 0; j < 4; j++)
            {
                state[i][j] = inverseSbox[state[i][j]];
            }
        }
    }

    /**
     * Rotates row r left by r places and leaves row 0 unchanged. Example for row 3: [a, b, c, d]
     * becomes [d, a, b, c].
     */
    private void shiftRows()
    {
        short temp = state[1][0];
        // This loop variable hides the start field, so the block cursor is not changed here.
        for(int start = 1; start < 4; start++)
        {
            state[1][start - 1] = state[1][start];
        }
        state[1][3] = temp;

        temp = state[2][0];
        short temp2 = state[2][1];
        for(int start = 2; start < 4; start++)
        {
            state[2][start - 2] = state[2][start];
        }
        state[2][2] = temp;
        state[2][3] = temp2;

        temp = state[3][0];
        temp2 = state[3][1];
        short temp3 = state[3][2];
        for(int start = 3; start < 4; start++)
        {
            state[3][start - 3] = state[3][start];
        }
        state[3][1] = temp;
        state[3][2] = temp2;
        state[3][3] = temp3;
    }

    /**
     * Rotates row r right by r places, which undoes shiftRows. Example for row 1: [a, b, c, d]
     * becomes [d, a, b, c].
     */
    private void inverseShiftRows()
    {
        short temp = state[1][0];
        short temp2 = state[1][1];
        short temp3 = state[1][2];
        short temp4 = state[1][3];

        state[1][0] = temp4;
        state[1][1] = temp;
        state[1][2] = temp2;
        state[1][3] = temp3;

        temp = state[2][0];
        temp2 = state[2][1];
        temp3 = state[2][2];
        temp4 = state[2][3];

        state[2][0] = temp3;
        state[2][1] = temp4;
        state[2][2] = temp;
        state[2][3] = temp2;

        temp = state[3][0];
        temp2 = state[3][1];
        temp3 = state[3][2];
        temp4 = state[3][3];

        state[3][0] = temp2;
        state[3][1] = temp3;
        state[3][2] = temp4;
        state[3][3] = temp;


    }

    /**
     * Replaces each column with a fixed GF(2^8) linear combination of its four bytes.
     */
    private void mixColumns()
    {
        // A separate matrix is needed because each new byte reads all four old bytes of its
        // column. Writing into state directly would feed updated values into later rows.
        short[][] temp = new short[4][4];
        for(int j = 0; j < 4; j++)
        {
            // The coefficients 2, 3, 1, 1 rotate right by one position for each following row.
            temp[0][j] = (short) (galoisMultiply(state[0][j], 2) ^ galoisMultiply(state[1][j], 3) ^ state[2][j] ^ state[3][j]);

            temp[1][j] = (short) (state[0][j] ^ galoisMultiply(state[1][j], 2) ^ galoisMultiply(state[2][j], 3) ^ state[3][j]);

            temp[2][j] = (short) (state[0][j] ^ state[1][j] ^ galoisMultiply(state[2][j], 2) ^ galoisMultiply(state[3][j], 3));

            temp[3][j] = (short) (galoisMultiply(state[0][j], 3) ^ state[1][j] ^ state[2][j] ^ galoisMultiply(state[3][j], 2));
        }

        for(int i = 0; i < 4; i++)
        {
            // Copies each row back so that state rows stay separate arrays from temp.
            state[i] = Arrays.copyOf(temp[i], 4);
        }
    }

    /**
     * Applies the combination that undoes mixColumns, column by column.
     */
    private void inverseMixColumns()
    {

        final int SIZE = 4;

        short[] column = new short[SIZE];

        for(int j = 0; j < SIZE; j++)
        {
            // Saves the column first because the four assignments below overwrite state[i][j]
            // while later rows still need the old values.
            for(int i = 0; i < SIZE; i++)
                column[i] = state[i][j];

            // The coefficients 14, 11, 13, 9, taken in column order, rotate by one position for
            // each following row.
            state[0][j] = (short) (galoisMultiply(column[0], 14) ^ galoisMultiply(column[3],9) ^ galoisMultiply(column[2],13) ^ galoisMultiply(column[1],11));

            state[1][j] = (short) (galoisMultiply(column[1], 14) ^ galoisMultiply(column[0],9) ^ galoisMultiply(column[3],13) ^ galoisMultiply(column[2],11));

            state[2][j] = (short) (galoisMultiply(column[2], 14) ^ galoisMultiply(column[1],9) ^ galoisMultiply(column[0],13) ^ galoisMultiply(column[3],11));

            state[3][j] = (short) (galoisMultiply(column[3], 14) ^ galoisMultiply(column[2],9) ^ galoisMultiply(column[1],13) ^ galoisMultiply(column[0],11));
        }
    }

    /**
     * Multiplies two bytes in GF(2^8) by shift and add. Each bit of b that is set XORs the current
     * multiple of a into p, and a is doubled each step. Example: 0x80 times 2 gives 0x100 ^ 0x1B =
     * 0x11B after the first step, and that is XORed into p on the second step, so the result is
     * 0x1B after masking.
     */
    private short galoisMultiply(int a, int b)
    {
        int p = 0;
        int highBit;
        for(int i = 0; i < 8;  i++)
        {
            if((b & 1) == 1)
            {
                p ^= a;
            }
            // Checks bit 7 before shifting. When it is set, the doubling overflows the byte and is
            // reduced with 0x1B.
            highBit = (a & 0x80);
            a<<=1;
            if(highBit == 0x80)
            {
                a ^= 0x1B;
            }
            b >>= 1;
        }
        // a is never masked, but bits above bit 7 only move upward and never reach bits 0 to 7.
        // Keeping the low byte therefore gives the field product.
        p &= 0xFF;
        return (short) p;
    }

    // the number's own bytes, without the sign byte, zero-filled in front up to 16
    private byte[] keyBytes(BigInteger key)
    {
        // toByteArray is big-endian two's complement and adds a leading 0x00 only when the top bit
        // of a positive value would otherwise look like a sign.
        byte[] bytes = key.toByteArray();
        // Example: 255 gives {0x00, 0xFF}, so sign = 1 and only 0xFF is kept.
        int sign = (bytes[0] == 0) ? 1 : 0;
        // At least 16 bytes. A longer key keeps all its bytes, but loadKey reads only the first
        // 16.
        byte[] result = new byte[Math.max(16, bytes.length - sign)];
        // Right-aligns the bytes, so the key 255 yields 15 zero bytes followed by 0xFF.
        System.arraycopy(bytes, sign, result, result.length - (bytes.length - sign), bytes.length - sign);
        return result;
    }

    /**
     * Maps each signed Java byte to its unsigned value from 0 to 255 so it can index the
     * substitution tables.
     */
    private short[] toUnsignedShort(byte[] bytes)
    {
        short[] array = new short[bytes.length];
        short adjust = 256;
        for(int i = 0; i < bytes.length; i++)
        {
            if(bytes[i] >= 0)
            {
                array[i] = bytes[i];
            }
            else
            {
                // Example: -1 becomes 255 and -128 becomes 128.
                array[i] = (short) (bytes[i] + adjust);
            }
        }
        return array;
    }
}
