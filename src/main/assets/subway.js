/*
 * Script of the subway map page (subway.html). It reads the city's <idx>_data.json and draws its
 * <idx>_<lang>.svg, both as the stand-in server (stubs/server, SubwayFiles) writes them:
 *   json: {"center", "lines": [{"line", "name": {lang}, "color"}],
 *          "stations": [{"id", "line", "name": {lang}, "lat", "lng", "x", "y"}],
 *          "links": [{"from", "to", "line", "minutes"}], "transfers": [{"from", "to", "minutes"}]}
 *   svg:  <circle id="st_<id>" class="station"> per station, <line id="link_<from>_<to>"> per link,
 *         <text id="label_<id>"> per position.
 * The route and nearest-station logic is plain functions, also loaded by node's tests
 * (src/test/js). The app talks to the page through window.myClient (JavaScriptInterface) and the
 * global loadSubway, showDestinationPopUp and subway.* functions.
 */
(function (root) {
    'use strict';

    /** The ids of one station: the id itself and the same station on its other lines. */
    function sameStationIds(data, id) {
        var ids = [id];
        for (var i = 0; i < ids.length; i++) {
            (data.transfers || []).forEach(function (t) {
                var other = t.from === ids[i] ? t.to : (t.to === ids[i] ? t.from : null);
                if (other !== null && ids.indexOf(other) < 0) {
                    ids.push(other);
                }
            });
        }
        return ids;
    }

    /**
     * The route with the fewest minutes from one station to another, riding links and changing
     * lines by transfers, both either way. Boarding and leaving may be on any line of the two
     * stations. Returns {stations: [ids in travel order], minutes} or null when there is none.
     */
    function findRoute(data, startId, endId) {
        var edges = {};
        (data.links || []).concat(data.transfers || []).forEach(function (e) {
            (edges[e.from] = edges[e.from] || []).push({to: e.to, minutes: e.minutes});
            (edges[e.to] = edges[e.to] || []).push({to: e.from, minutes: e.minutes});
        });
        var targets = sameStationIds(data, endId);
        var sources = sameStationIds(data, startId);
        if (sources.some(function (id) { return targets.indexOf(id) >= 0; })) {
            return null;
        }
        var minutes = {}, previous = {}, done = {}, open = [];
        sources.forEach(function (id) {
            minutes[id] = 0;
            open.push(id);
        });
        while (open.length > 0) {
            open.sort(function (a, b) { return minutes[a] - minutes[b]; });
            var id = open.shift();
            if (done[id]) {
                continue;
            }
            done[id] = true;
            if (targets.indexOf(id) >= 0) {
                var stations = [id];
                while (previous[stations[0]] !== undefined) {
                    stations.unshift(previous[stations[0]]);
                }
                return {stations: stations, minutes: minutes[id]};
            }
            (edges[id] || []).forEach(function (e) {
                if (!done[e.to] && (minutes[e.to] === undefined || minutes[id] + e.minutes < minutes[e.to])) {
                    minutes[e.to] = minutes[id] + e.minutes;
                    previous[e.to] = id;
                    open.push(e.to);
                }
            });
        }
        return null;
    }

    /** What the page reports to myClient.completeMarkStation: "id,id,..." and minutes, "" and 0 for none. */
    function routeReport(data, startId, endId) {
        var route = findRoute(data, startId, endId);
        return route === null ? {stations: '', minutes: 0}
            : {stations: route.stations.join(','), minutes: route.minutes};
    }

    /** The id of the station nearest to a position (numbers or their text, as the app sends them). */
    function findNearestStation(data, lat, lng) {
        lat = parseFloat(lat);
        lng = parseFloat(lng);
        var best = null, bestDistance = Infinity;
        var cos = Math.cos(lat * Math.PI / 180);
        data.stations.forEach(function (s) {
            var dx = (s.lng - lng) * cos, dy = s.lat - lat;
            var distance = dx * dx + dy * dy;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = s.id;
            }
        });
        return best;
    }

    var logic = {
        sameStationIds: sameStationIds,
        findRoute: findRoute,
        routeReport: routeReport,
        findNearestStation: findNearestStation
    };
    if (typeof module !== 'undefined' && module.exports) {
        module.exports = logic;
    }
    if (typeof document === 'undefined') {
        return;
    }

    // ---- the page ----
    var WORDS = {
        ko: {start: '출발', end: '도착'},
        en: {start: 'Departure', end: 'Arrival'},
        ja: {start: '出発', end: '到着'},
        zh: {start: '出发', end: '到达'}
    };
    var state = {data: null, lang: 'en', start: null, end: null};

    function client() {
        return root.myClient || {
            completeLoadAllStation: log, setStartStation: log, setEndStation: log, onSvgLoadEnded: log,
            completeMarkStation: log, completedFindNearByStation: log, setNativeZoom: log
        };
    }

    function log() {
        console.log(Array.prototype.slice.call(arguments).join(' '));
    }

    function readFile(path, done) {
        var request = new XMLHttpRequest();
        request.open('GET', path.indexOf(':') > 0 ? path : 'file://' + path);
        request.onload = function () {
            done(request.responseText);
        };
        request.onerror = function () {
            log('subway: cannot read', path);
        };
        request.send();
    }

    function station(id) {
        var found = null;
        state.data.stations.forEach(function (s) {
            if (s.id === id) {
                found = s;
            }
        });
        return found;
    }

    function line(id) {
        var found = null;
        state.data.lines.forEach(function (l) {
            if (l.line === id) {
                found = l;
            }
        });
        return found;
    }

    function circle(id) {
        return document.getElementById('st_' + id);
    }

    function center(id) {
        var s = station(id);
        if (s !== null) {
            root.scrollTo(s.x - root.innerWidth / 2, s.y - root.innerHeight / 2);
        }
    }

    function hidePopup() {
        document.getElementById('popup').style.display = 'none';
    }

    function showPopup(id) {
        var s = station(id);
        if (s === null) {
            return;
        }
        var popup = document.getElementById('popup');
        var words = WORDS[state.lang] || WORDS.en;
        var lines = logic.sameStationIds(state.data, id).map(function (other) {
            var l = line(station(other).line);
            return '<span class="badge" style="background:' + l.color + '">' + l.name[state.lang] + '</span>';
        });
        popup.innerHTML = '<div class="name">' + s.name[state.lang] + ' ' + lines.join(' ') + '</div>'
            + '<button id="popup_start">' + words.start + '</button>'
            + '<button id="popup_end">' + words.end + '</button>';
        popup.style.left = Math.max(0, Math.min(s.x - 90, (state.data.width || s.x + 110) - 200)) + 'px';
        popup.style.top = (s.y + 20) + 'px';
        popup.style.display = 'block';
        document.getElementById('popup_start').onclick = function (event) {
            event.stopPropagation();
            hidePopup();
            client().setStartStation(id);
        };
        document.getElementById('popup_end').onclick = function (event) {
            event.stopPropagation();
            hidePopup();
            client().setEndStation(id);
        };
    }

    function paint() {
        document.querySelectorAll('.start, .end, .route').forEach(function (element) {
            element.classList.remove('start', 'end', 'route');
        });
        var svg = document.querySelector('#map svg');
        if (svg === null) {
            return;
        }
        svg.classList.remove('routing');
        if (state.start !== null && circle(state.start)) {
            circle(state.start).classList.add('start');
        }
        if (state.end !== null && circle(state.end)) {
            circle(state.end).classList.add('end');
        }
        if (state.start === null || state.end === null) {
            return;
        }
        var report = logic.routeReport(state.data, state.start, state.end);
        if (report.minutes > 0) {
            var ids = report.stations.split(',');
            svg.classList.add('routing');
            ids.forEach(function (id, i) {
                circle(id).classList.add('route');
                var link = document.getElementById('link_' + id + '_' + ids[i + 1])
                    || document.getElementById('link_' + ids[i + 1] + '_' + id);
                if (link) {
                    link.classList.add('route');
                }
            });
        }
        client().completeMarkStation(report.stations, report.minutes);
    }

    root.loadSubway = function (jsonPath, svgPath, lang, centerId) {
        state.lang = lang || 'en';
        readFile(jsonPath, function (json) {
            state.data = JSON.parse(json);
            client().completeLoadAllStation(String(state.data.stations.length));
            readFile(svgPath, function (svgText) {
                var svg = new DOMParser().parseFromString(svgText, 'image/svg+xml').documentElement;
                var map = document.getElementById('map');
                map.innerHTML = '';
                map.appendChild(document.importNode(svg, true));
                map.onclick = function (event) {
                    var id = event.target.id || '';
                    var match = /^(st|label)_(.+)$/.exec(id);
                    if (match) {
                        showPopup(match[2]);
                    } else {
                        hidePopup();
                    }
                };
                map.ondblclick = function (event) {
                    client().setNativeZoom((/^(st|label)_(.+)$/.exec(event.target.id || '') || ['', '', ''])[2]);
                };
                center(station(centerId) !== null ? centerId : state.data.center);
                client().onSvgLoadEnded();
            });
        });
    };

    root.showDestinationPopUp = function (id) {
        center(id);
        showPopup(id);
    };

    root.subway = {
        findNearByStation: function (lat, lng) {
            if (state.data === null) {
                return;
            }
            client().completedFindNearByStation(logic.findNearestStation(state.data, lat, lng));
        },
        setStartStation: function (id) {
            state.start = id;
            paint();
        },
        setEndStation: function (id) {
            state.end = id;
            paint();
        },
        setCenterWithStationId: function (id) {
            root.showDestinationPopUp(id);
        },
        setCenterWithStationIdWithoutPopup: function (id) {
            center(id);
        },
        clearStartStation: function () {
            state.start = null;
            paint();
        },
        clearEndStation: function () {
            state.end = null;
            paint();
        }
    };
}(typeof window !== 'undefined' ? window : this));
