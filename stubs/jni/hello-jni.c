/* Stand-in for the native driving-alert library "hello-jni" behind com.example.hellojni.HelloJni:
 * keeps the alert POIs fetched around a query point and, for each position fix, asks for a new
 * fetch (-1) once the car leaves the fetched area, names the id of a POI the car comes within its
 * alert distance of (each POI once per fetch), or answers 0. */
#include <jni.h>
#include <math.h>
#include <stdlib.h>

#define REFETCH_METRES 2500.0
#define DEFAULT_ALERT_METRES 300.0

typedef struct { int id; double x, y; int direction, dist, told; } Poi;

static Poi *pois;
static int count, capacity, hasQuery;
static double qx, qy;

static double metres(double x1, double y1, double x2, double y2) {
	double r = 6378137.0, rad = M_PI / 180.0;
	double a = sin((y2 - y1) * rad / 2), b = sin((x2 - x1) * rad / 2);
	double h = a * a + cos(y1 * rad) * cos(y2 * rad) * b * b;
	return 2 * r * asin(sqrt(h));
}

JNIEXPORT jint JNICALL Java_com_example_hellojni_HelloJni_clearPoi(JNIEnv *env, jobject self, jdouble x, jdouble y, jint cellId) {
	count = 0;
	if (cellId > capacity) {
		pois = realloc(pois, sizeof(Poi) * cellId);
		capacity = cellId;
	}
	qx = x;
	qy = y;
	hasQuery = 1;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_example_hellojni_HelloJni_addPoi(JNIEnv *env, jobject self, jint id, jdouble x, jdouble y, jint type, jint heading) {
	if (count == capacity) {
		capacity = capacity ? capacity * 2 : 16;
		pois = realloc(pois, sizeof(Poi) * capacity);
	}
	Poi p = { id, x, y, type, heading, 0 };
	pois[count++] = p;
	return count;
}

JNIEXPORT jint JNICALL Java_com_example_hellojni_HelloJni_inputXY(JNIEnv *env, jobject self, jdouble x, jdouble y, jint cellId) {
	if (!hasQuery || metres(x, y, qx, qy) > REFETCH_METRES)
		return -1;
	for (int i = 0; i < count; i++) {
		double alert = pois[i].dist > 0 ? pois[i].dist : DEFAULT_ALERT_METRES;
		if (!pois[i].told && metres(x, y, pois[i].x, pois[i].y) <= alert) {
			pois[i].told = 1;
			return pois[i].id;
		}
	}
	return 0;
}
