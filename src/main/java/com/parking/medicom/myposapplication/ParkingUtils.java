/*
 * Stateless helpers that format a number of seconds as days and h:m:s and measure whole seconds
 * between two dates. They also compute a parking fee from a transaction and a tariff, and center a
 * string by padding on the left. calculate_vehicle_tarif uses SecondsDiff to get the length of
 * stay; the other methods stand alone.
 */
package com.parking.medicom.myposapplication;

import DataStructure.TarifRecord;
import DataStructure.VehicleTransactionRecord;

import java.util.Date;

public class ParkingUtils {

    /**
     * Splits seconds into days, hours, minutes and seconds with no zero padding. Example: 90061
     * gives 1 Hari, 1:1:1, and 3605 gives 1:0:5 with no day part.
     */
    public String calculate_interval_string(int sec){
        int hari=(int) Math.floor(sec/86400);
        int sisa_hari=sec % 86400;
        int jam=(int) Math.floor(sisa_hari/3600);
        int sisa_jam=sisa_hari % 3600;
        int menit=(int) Math.floor(sisa_jam/60);
        int detik=sisa_jam % 60;
        if (hari > 0)
            return  Integer.toString(hari)+" Hari, "+ Integer.toString(jam)+":"+Integer.toString(menit)+":"+Integer.toString(detik);
        else
            return  Integer.toString(jam)+":"+Integer.toString(menit)+":"+Integer.toString(detik);
    }

    /**
     * Whole seconds between the dates, truncated toward zero. The result is 0 if either date is
     * null and negative if laterDate comes first. Example: dates 61500 ms apart give 61.
     */
    public int SecondsDiff(Date earlierDate, Date laterDate)
    {
        int result = 0;
        if( earlierDate != null && laterDate != null )
        {
            long akhir=laterDate.getTime();
            long awal=earlierDate.getTime();
            result=(int) ((akhir-awal)/1000);
        }
        return result ;
    }

    /**
     * Fee for a stay from waktu_masuk to trans_date; a stay shorter than waktu_gratis minutes
     * costs 0. Otherwise minutes are charged in stages: up to frek_interval blocks of interval
     * minutes at tarif_interval each, then, if waktu2 is set, frek_waktu2 charges of tarif2. After
     * that, each started waktu_tarif block of what remains costs tarif, and maksimum caps the
     * total when above 0.
     */
    public int calculate_vehicle_tarif(VehicleTransactionRecord transaction, TarifRecord tarif,Date trans_date) {
        int total_tarif=0;
        int lama;
        long remaining=SecondsDiff(transaction.waktu_masuk(),trans_date);
        long seconds=remaining;
        int frek_interval   = tarif.frek_interval();
        int tarif_interval  = tarif.tarif_interval();
        int bayar_dimuka    = tarif.bayar_dimuka();
        int bayar_masuk     = transaction.bayar_masuk();
        int interval        = tarif.interval();
        int waktu2          = tarif.waktu2();
        int frek_waktu2     = tarif.frek_waktu2();
        int tarif2          = tarif.tarif2();
        int tarif_act       = tarif.tarif();
        int waktu_tarif     = tarif.waktu_tarif();
        int maksimum        = tarif.maksimum();
        // duration in minutes, a started minute counts as a full one
        lama=(int)Math.floor(remaining/60);
        remaining=lama;

        // Example: 125 seconds gives lama 2, and with 5 seconds left over, remaining becomes 3
        // minutes.
        if (seconds % 60 > 0)
            remaining=remaining+1;
        if (remaining >= tarif.waktu_gratis()) {
            if ((bayar_dimuka== 0) && (bayar_masuk == 0)) {
                // Each pass charges one block, and a partly used block is charged in full.
                // Example: 125 minutes with interval 60, frek_interval 1 and tarif_interval 2000
                // gives 2000 and leaves 65 minutes.
                while ((remaining > 0)&&(frek_interval > 0)){
                    total_tarif=total_tarif+tarif_interval;
                    frek_interval--;
                    remaining=remaining-interval;
                }
            }else{
                // When the fee was paid in advance or at entry, the first interval block is used
                // up without a charge before the loop.
                frek_interval--;
                remaining=remaining-interval;
                while ((remaining >0)&& (frek_interval > 0)){
                    total_tarif=total_tarif+tarif_interval;
                    frek_interval=frek_interval-1;
                    remaining=remaining-interval;
                }
            }
            if (remaining < 0)
                remaining=0;
            if ((waktu2> 0)&&(remaining > 0)){
                // All frek_waktu2 charges are added on the first pass. The outer loop then
                // subtracts waktu2 until remaining is no longer positive, so after the clamp
                // remaining is 0 and the waktu_tarif charge below adds nothing.
                while  (remaining >0){
                    while (frek_waktu2>0) {
                        total_tarif = total_tarif + tarif2;
                        frek_waktu2 = frek_waktu2-1;
                    }
                    remaining=remaining-waktu2;
                }
                if (remaining < 0)
                    remaining=0;
            }
            // Continuing the example with waktu_tarif 60 and tarif 1000: 65 minutes is one full
            // block plus one started block, which adds 2000 for a total of 4000.
            int tarif_pro=(int) Math.floor(remaining/waktu_tarif);
            total_tarif=total_tarif+(tarif_pro*tarif_act);
            if ((remaining % waktu_tarif) > 0){
                total_tarif=total_tarif+tarif_act;
            }
            // A maksimum of 0 or less means no cap.
            if ((maksimum>0) && (total_tarif > maksimum)) {
                total_tarif = maksimum;
            }
        }
        return total_tarif;

    }

    /**
     * Pads st on the left with (45 minus its length) / 2 spaces, rounded down, but only when that
     * difference is above 1; longer strings come back unchanged. Example: a 5-character string
     * gets 20 spaces.
     */
    public String print_center(String st){
        String stt="";
        int space = 45-st.length();
        if (space > 1)
        {
            space=space/2;
            stt="";
            for (int i = 1;i<space+1; i++)
                stt=stt+" ";
        }
        return stt+st;
    }

}
