package de.elbeto.buv.plugin.gtm.visualisierung.karte;

/**
 * Umrechnung der Koordinaten zwischen WGS84 (Dezimalgrad) und UTM (Meter) auf dem WGS84-Ellipsoid
 * (Transversale Mercator-Projektion, Reihenentwicklung nach Snyder).
 * <br>x ist immer der Ost- bzw. Rechtswert (Länge), y der Nord- bzw. Hochwert (Breite).
 * Der Nordwert wird vom Äquator aus gezählt (südlich negativ, ohne die Verschiebung um 10000 km),
 * damit Differenzen auch über den Äquator stimmen.
 */
public final class KoordinatenKonvertor
{
	/** Große Halbachse des WGS84-Ellipsoids in Meter. */
	private static final double A = 6378137.0;

	/** Abplattung des WGS84-Ellipsoids. */
	private static final double F = 1 / 298.257223563;

	/** Quadrat der ersten Exzentrizität. */
	private static final double E2 = F * (2 - F);

	/** Quadrat der zweiten Exzentrizität. */
	private static final double EP2 = E2 / (1 - E2);

	/** Maßstabsfaktor am Mittelmeridian. */
	private static final double K0 = 0.9996;

	/** Der Ostwert des Mittelmeridians einer Zone in Meter. */
	private static final double OSTWERT_MITTELMERIDIAN = 500000.0;

	/**
	 * Eine UTM-Koordinate: Zone, Ostwert und Nordwert in Meter.
	 */
	public static class UTMKoordinate
	{
		/** Die Zone (1 bis 60), deren Mittelmeridian der Ostwert bezieht. */
		private final int _zone;

		/** Der Ostwert in Meter. */
		private final double _x;

		/** Der Nordwert in Meter (vom Äquator aus). */
		private final double _y;


		/**
		 * Konstruktor.
		 *
		 * @param zone die Zone
		 * @param x der Ostwert
		 * @param y der Nordwert
		 */
		public UTMKoordinate(int zone, double x, double y)
		{
			_zone = zone;
			_x = x;
			_y = y;
		}


		/**
		 * @return die Zone
		 */
		public int getZone()
		{
			return _zone;
		}


		/**
		 * @return der Ostwert in Meter
		 */
		public double getX()
		{
			return _x;
		}


		/**
		 * @return der Nordwert in Meter
		 */
		public double getY()
		{
			return _y;
		}


		@Override
		public String toString()
		{
			return String.format("%d %.1f %.1f", _zone, _x, _y);
		}
	}


	/**
	 * Konstruktor (keine Instanzen).
	 */
	private KoordinatenKonvertor()
	{
	}


	/**
	 * Bestimmt den Punkt, der um <code>dx</code> Meter nach Osten und <code>dy</code> Meter nach Norden
	 * von <code>basis</code> liegt (in der Zone von <code>basis</code>).
	 *
	 * @param basis der Ausgangspunkt
	 * @param dx Abstand nach Osten in Meter
	 * @param dy Abstand nach Norden in Meter
	 * @return der Punkt
	 */
	public static UTMKoordinate getUtm(UTMKoordinate basis, double dx, double dy)
	{
		return new UTMKoordinate(basis.getZone(), basis.getX() + dx, basis.getY() + dy);
	}


	/**
	 * Bestimmt den Abstand der Ostwerte von <code>von</code> nach <code>bis</code>. Liegen die Punkte in
	 * verschiedenen Zonen, wird <code>bis</code> in der Zone von <code>von</code> gerechnet.
	 *
	 * @param von der Ausgangspunkt
	 * @param bis der Endpunkt
	 * @return der Abstand in Meter (negativ, wenn <code>bis</code> westlich liegt)
	 */
	public static double getUtmXLaenge(UTMKoordinate von, UTMKoordinate bis)
	{
		UTMKoordinate bisInZone = bis;
		if(bis.getZone() != von.getZone())
		{
			double[] wgs = utm2wgs(bis);
			bisInZone = wgs2utm(wgs[0], wgs[1], von.getZone());
		}
		return bisInZone.getX() - von.getX();
	}


	/**
	 * Rechnet eine UTM-Koordinate in WGS84 (Dezimalgrad) um.
	 *
	 * @param utm die UTM-Koordinate
	 * @return {Länge, Breite} oder null, wenn keine Koordinate übergeben wurde
	 */
	public static double[] utm2wgs(UTMKoordinate utm)
	{
		if(utm == null)
		{
			return null;
		}

		double x = utm.getX() - OSTWERT_MITTELMERIDIAN;
		double m = utm.getY() / K0;
		double e4 = E2 * E2;
		double e6 = e4 * E2;
		double mu = m / (A * (1 - E2 / 4 - 3 * e4 / 64 - 5 * e6 / 256));
		double wurzel = Math.sqrt(1 - E2);
		double e1 = (1 - wurzel) / (1 + wurzel);

		// Breite des Fußpunkts
		double phi1 = mu + (3 * e1 / 2 - 27 * Math.pow(e1, 3) / 32) * Math.sin(2 * mu)
					  + (21 * e1 * e1 / 16 - 55 * Math.pow(e1, 4) / 32) * Math.sin(4 * mu)
					  + (151 * Math.pow(e1, 3) / 96) * Math.sin(6 * mu)
					  + (1097 * Math.pow(e1, 4) / 512) * Math.sin(8 * mu);

		double sin1 = Math.sin(phi1);
		double cos1 = Math.cos(phi1);
		double tan1 = Math.tan(phi1);
		double c1 = EP2 * cos1 * cos1;
		double t1 = tan1 * tan1;
		double n1 = A / Math.sqrt(1 - E2 * sin1 * sin1);
		double r1 = A * (1 - E2) / Math.pow(1 - E2 * sin1 * sin1, 1.5);
		double d = x / (n1 * K0);

		double phi = phi1 - (n1 * tan1 / r1) * (d * d / 2
					 - (5 + 3 * t1 + 10 * c1 - 4 * c1 * c1 - 9 * EP2) * Math.pow(d, 4) / 24
					 + (61 + 90 * t1 + 298 * c1 + 45 * t1 * t1 - 252 * EP2 - 3 * c1 * c1) * Math.pow(d, 6) / 720);
		double lambda = (d - (1 + 2 * t1 + c1) * Math.pow(d, 3) / 6
						 + (5 - 2 * c1 + 28 * t1 - 3 * c1 * c1 + 8 * EP2 + 24 * t1 * t1) * Math.pow(d, 5) / 120) / cos1;

		return new double[] {ermittleMittelmeridian(utm.getZone()) + Math.toDegrees(lambda), Math.toDegrees(phi)};
	}


	/**
	 * Rechnet eine WGS84-Koordinate (Dezimalgrad) in UTM um, in der Zone, in der sie liegt.
	 *
	 * @param xWgs84 die Länge
	 * @param yWgs84 die Breite
	 * @return die UTM-Koordinate oder null, wenn die Koordinate außerhalb des UTM-Bereichs liegt
	 */
	public static UTMKoordinate wgs2utm(double xWgs84, double yWgs84)
	{
		// NaN fällt durch beide Vergleiche
		if(!(yWgs84 >= -80 && yWgs84 <= 84) || !(xWgs84 >= -180 && xWgs84 <= 180))
		{
			return null;
		}
		int zone = Math.min((int) Math.floor((xWgs84 + 180) / 6) + 1, 60);
		return wgs2utm(xWgs84, yWgs84, zone);
	}


	/**
	 * Rechnet eine WGS84-Koordinate (Dezimalgrad) in UTM der Zone <code>zone</code> um.
	 *
	 * @param xWgs84 die Länge
	 * @param yWgs84 die Breite
	 * @param zone die Zone
	 * @return die UTM-Koordinate
	 */
	private static UTMKoordinate wgs2utm(double xWgs84, double yWgs84, int zone)
	{
		double phi = Math.toRadians(yWgs84);
		double sin = Math.sin(phi);
		double cos = Math.cos(phi);
		double tan = Math.tan(phi);
		double e4 = E2 * E2;
		double e6 = e4 * E2;

		double n = A / Math.sqrt(1 - E2 * sin * sin);
		double t = tan * tan;
		double c = EP2 * cos * cos;
		double a = Math.toRadians(xWgs84 - ermittleMittelmeridian(zone)) * cos;
		// Meridianbogenlänge vom Äquator
		double m = A * ((1 - E2 / 4 - 3 * e4 / 64 - 5 * e6 / 256) * phi
						- (3 * E2 / 8 + 3 * e4 / 32 + 45 * e6 / 1024) * Math.sin(2 * phi)
						+ (15 * e4 / 256 + 45 * e6 / 1024) * Math.sin(4 * phi)
						- (35 * e6 / 3072) * Math.sin(6 * phi));

		double x = K0 * n * (a + (1 - t + c) * Math.pow(a, 3) / 6
							 + (5 - 18 * t + t * t + 72 * c - 58 * EP2) * Math.pow(a, 5) / 120);
		double y = K0 * (m + n * tan * (a * a / 2 + (5 - t + 9 * c + 4 * c * c) * Math.pow(a, 4) / 24
										 + (61 - 58 * t + t * t + 600 * c - 330 * EP2) * Math.pow(a, 6) / 720));

		return new UTMKoordinate(zone, x + OSTWERT_MITTELMERIDIAN, y);
	}


	/**
	 * @param zone die Zone
	 * @return die Länge des Mittelmeridians der Zone in Grad
	 */
	private static double ermittleMittelmeridian(int zone)
	{
		return (zone - 1) * 6 - 180 + 3;
	}
}
