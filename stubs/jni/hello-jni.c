/* Stand-in for the native driving-alert library "hello-jni" behind com.example.hellojni.HelloJni:
 * keeps the alert POIs fetched around a query point and, for each position fix, asks for a new
 * fetch (-1) once the car leaves the fetched area, names the id of a POI the car comes within its
 * alert distance of while heading its way (each POI once per fetch), or answers 0. */
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdlib.h>

#define REFETCH_METRES 2500.0
#define DEFAULT_ALERT_METRES 300.0
#define HEADING_SPAN 45

/* direction: the heading (degrees) the alert is for, 0 any; dist: its alert distance in metres, 0 the default */
typedef struct { int id; double x, y; int direction, dist, told; } Poi;

/* The fetch task fills the set while the alert loop reads it, on two threads. */
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static Poi *pois;
static int count, capacity, hasQuery;
static double qx, qy;

static double metres(double x1, double y1, double x2, double y2) {
	double r = 6378137.0, rad = M_PI / 180.0;
	double a = sin((y2 - y1) * rad / 2), b = sin((x2 - x1) * rad / 2);
	double h = a * a + cos(y1 * rad) * cos(y2 * rad) * b * b;
	return 2 * r * asin(sqrt(h));
}

static int heading_matches(int direction, int heading) {
	int d;
	if (direction == 0)
		return 1;
	d = abs(((direction - heading) % 360 + 360) % 360);
	return d <= HEADING_SPAN || d >= 360 - HEADING_SPAN;
}

/* x, y: the query point (longitude, latitude); cellId: how many POIs follow */
JNIEXPORT jint JNICALL Java_com_example_hellojni_HelloJni_clearPoi(JNIEnv *env, jobject self, jdouble x, jdouble y, jint cellId) {
	pthread_mutex_lock(&lock);
	count = 0;
	if (cellId > capacity) {
		pois = realloc(pois, sizeof(Poi) * cellId);
		capacity = cellId;
	}
	qx = x;
	qy = y;
	hasQuery = 1;
	pthread_mutex_unlock(&lock);
	return 0;
}

/* The app passes the POI's direction as type and its alert distance as heading. */
JNIEXPORT jint JNICALL Java_com_example_hellojni_HelloJni_addPoi(JNIEnv *env, jobject self, jint id, jdouble x, jdouble y, jint type, jint heading) {
	int n;
	pthread_mutex_lock(&lock);
	if (count == capacity) {
		capacity = capacity ? capacity * 2 : 16;
		pois = realloc(pois, sizeof(Poi) * capacity);
	}
	Poi p = { id, x, y, type, heading, 0 };
	pois[count++] = p;
	n = count;
	pthread_mutex_unlock(&lock);
	return n;
}

/* x, y: the car's longitude and latitude; cellId: its heading in whole degrees */
JNIEXPORT jint JNICALL Java_com_example_hellojni_HelloJni_inputXY(JNIEnv *env, jobject self, jdouble x, jdouble y, jint cellId) {
	int result = 0;
	pthread_mutex_lock(&lock);
	if (!hasQuery || metres(x, y, qx, qy) > REFETCH_METRES) {
		result = -1;
	} else {
		for (int i = 0; i < count; i++) {
			double alert = pois[i].dist > 0 ? pois[i].dist : DEFAULT_ALERT_METRES;
			if (!pois[i].told && heading_matches(pois[i].direction, cellId)
					&& metres(x, y, pois[i].x, pois[i].y) <= alert) {
				pois[i].told = 1;
				result = pois[i].id;
				break;
			}
		}
	}
	pthread_mutex_unlock(&lock);
	return result;
}
