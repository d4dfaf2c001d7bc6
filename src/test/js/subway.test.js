// Route and nearest-station logic of the subway page (src/main/assets/subway.js). Run: node --test src/test/js/
const test = require('node:test');
const assert = require('node:assert');
const subway = require('../../main/assets/subway.js');

// Line 1: 11-12-13, line 2: 21-22-23, 12 and 22 one station; line 3: 31-32, express
// from 11's station (31) to 23's station (32), but slower; 41 stands alone.
const city = {
    stations: [
        {id: '11', lat: 35.00, lng: -40.00}, {id: '12', lat: 35.00, lng: -39.95}, {id: '13', lat: 35.00, lng: -39.90},
        {id: '21', lat: 35.05, lng: -39.95}, {id: '22', lat: 35.00, lng: -39.95}, {id: '23', lat: 34.95, lng: -39.95},
        {id: '31', lat: 35.00, lng: -40.00}, {id: '32', lat: 34.95, lng: -39.95}, {id: '41', lat: 35.20, lng: -39.70}
    ],
    links: [
        {from: '11', to: '12', minutes: 4}, {from: '12', to: '13', minutes: 3},
        {from: '21', to: '22', minutes: 3}, {from: '22', to: '23', minutes: 4},
        {from: '31', to: '32', minutes: 20}
    ],
    transfers: [{from: '12', to: '22', minutes: 2}, {from: '11', to: '31', minutes: 1}, {from: '32', to: '23', minutes: 1}]
};

test('the route with the fewest minutes wins over the one with fewer stops, transfers counted', () => {
    assert.deepStrictEqual(subway.routeReport(city, '11', '23'), {stations: '11,12,22,23', minutes: 10});
    assert.deepStrictEqual(subway.routeReport(city, '23', '11'), {stations: '23,22,12,11', minutes: 10});
});

test('boarding and leaving on another line of the start or end station costs no transfer', () => {
    assert.deepStrictEqual(subway.findRoute(city, '12', '21'), {stations: ['22', '21'], minutes: 3});
    assert.deepStrictEqual(subway.findRoute(city, '31', '13'), {stations: ['11', '12', '13'], minutes: 7});
});

test('no route, and a start that is the end station, report no stations and 0 minutes', () => {
    assert.deepStrictEqual(subway.routeReport(city, '11', '41'), {stations: '', minutes: 0});
    assert.deepStrictEqual(subway.routeReport(city, '12', '22'), {stations: '', minutes: 0});
});

test('the nearest station to a position given as text', () => {
    assert.strictEqual(subway.findNearestStation(city, '35.19', '-39.72'), '41');
    assert.strictEqual(subway.findNearestStation(city, '34.99', '-39.905'), '13');
});
