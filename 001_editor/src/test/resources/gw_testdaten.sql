-- Testdaten: Probenahme 1 und 2 mit nicht beauftragten Messwerten (2002 bzw. 1006, dieser allein in Messreihe 4)
INSERT INTO GW_MO (MO_ID, NAME) VALUES (1, 'Brunnen Nord'), (2, 'Pegel Süd');
INSERT INTO GW_PARAMETER VALUES (1001, 'Wassertemperatur', '°C'), (1003, 'pH-Wert', NULL), (1004, 'Leitfähigkeit', 'µS/cm'), (1005, 'Sauerstoff', 'mg/l'), (1006, 'Redoxspannung', 'mV'), (1010, 'Wasserstand', 'm'), (2001, 'Nitrat', 'mg/l'), (2002, 'Chlorid', 'mg/l'), (2003, 'Sulfat', 'mg/l');
INSERT INTO GW_PARAMLISTE (PARAMLISTE_ID, NAME) VALUES (1, 'Feldparameter');
INSERT INTO GW_PARAMLISTE_PAR VALUES (1, 1001, 'V-Temp', 'keine'), (1, 1004, 'V-LF', 'keine'), (1, 1005, NULL, 'entgast');
INSERT INTO GW_PROBENAHME (ANALYSEN_ID, MO_ID, DATUM, PROBENEHMER) VALUES (1, 1, DATE '2024-05-03', 'Meier'), (2, 1, DATE '2024-06-11', 'Schulz'), (3, 2, DATE '2024-06-12', 'Meier');
INSERT INTO GW_AUFTRAG_PARAMETER VALUES (1, 1001), (1, 1003), (1, 1004), (1, 1005), (1, 1010), (1, 2001), (2, 1001), (2, 1003), (3, 1001);
INSERT INTO GW_MESSREIHENKOPF (MESSREIHEN_ID, MO_ID, BEZEICHNUNG) VALUES (1, 1, 'Labor'), (2, 1, 'Feld'), (3, 2, 'Pegel'), (4, 1, 'Redox');
INSERT INTO GW_MESSWERT_GUETE (ANALYSEN_ID, MESSREIHEN_ID, PARAMETER_NR, MESSWERT) VALUES (1, 2, 1003, '7.1'), (1, 2, 1001, '10.4'), (1, 1, 2001, '23'), (1, 1, 2002, '41'), (2, 2, 1001, '11.0'), (2, 4, 1006, '180'), (2, 2, 1003, '7.3'), (3, 3, 2003, '55');
