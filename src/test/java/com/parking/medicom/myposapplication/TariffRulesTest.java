/*
 * Checks ParkingUtils.calculate_vehicle_tarif against stays measured from one fixed entry time, so
 * only the stay length differs between cases.
 */
package com.parking.medicom.myposapplication;

import static org.junit.Assert.assertEquals;

import DataStructure.TarifRecord;
import DataStructure.VehicleTransactionRecord;

import org.junit.Test;

import java.sql.Timestamp;

public class TariffRulesTest {
    private static final long ENTRY = 1_700_000_000_000L;

    private static int fee(TarifRecord tarif, long staySeconds) {
        VehicleTransactionRecord transaction = new VehicleTransactionRecord();
        transaction.waktu_masuk(new Timestamp(ENTRY));
        // The exit time is entry plus staySeconds times 1000; staySeconds is a long, so the
        // product cannot overflow int.
        return new ParkingUtils().calculate_vehicle_tarif(transaction, tarif, new Timestamp(ENTRY + staySeconds * 1000));
    }

    @Test
    public void staysShorterThanTheFreeMinutesPayNothing() {
        TarifRecord tarif = new TarifRecord("A", 15, 2000, 0, 1000, 0);
        assertEquals(0, fee(tarif, 14 * 60));
        // With 15 as the second argument, 14 minutes costs 0 and exactly 15 minutes costs 2000.
        assertEquals(2000, fee(tarif, 15 * 60));
    }

    @Test
    public void aStartedMinuteAndAStartedBlockAreCharged() {
        TarifRecord tarif = new TarifRecord("A", 0, 2000, 0, 1000, 0);
        assertEquals(2000, fee(tarif, 60 * 60));
        // One second past the hour already adds 1000, and 121 minutes gives 4000, so a part block
        // is charged in full.
        assertEquals(3000, fee(tarif, 60 * 60 + 1));
        assertEquals(4000, fee(tarif, 121 * 60));
    }
}
